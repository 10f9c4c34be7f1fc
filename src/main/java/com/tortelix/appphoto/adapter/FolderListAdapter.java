/*
 * Lists the names of FolderInfo entries in the stock one-line row. setFolders replaces the whole
 * list and redraws. getFolders hands back that same list, so callers can read the entry that was
 * picked.
 */
package com.tortelix.appphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortelix.appphoto.ldata.FolderInfo;

import java.util.List;

/**
 * The folder names; the list may be null until the first load.
 */
public class FolderListAdapter extends BaseAdapter {
    private final Context context;
    private List<FolderInfo> folders;

    public FolderListAdapter(Context context, List<FolderInfo> folders) {
        this.context = context;
        this.folders = folders;
    }

    public List<FolderInfo> getFolders() {
        return folders;
    }

    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getItem on it before the first
        // setFolders.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public FolderInfo getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this stock layout is itself a TextView, which is why the cast below
            // works.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getFolderName());
        return convertView;
    }
}
