/*
 * Binds a list of ChangeAppInfo rows to item_app_list views, each showing an icon, a label and a
 * check mark. The caller owns the list and picks one row with setSelectedPosition, which redraws
 * every visible row so that the mark moves.
 */
package com.tortelix.appphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.ldata.ChangeAppInfo;

import java.util.List;

/**
 * Launcher entries with their icon and label; the selected row is marked (none for -1).
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChangeAppInfo> appInfos;
    /**
     * Index into appInfos of the marked row. Neither -1 nor any other index outside the list
     * matches a row, so in those cases no row is marked.
     */
    private int selectedPosition = -1;

    public AppListAdapter(Context context, List<ChangeAppInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public ChangeAppInfo getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        }
        ChangeAppInfo appInfo = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(appInfo.getIconRes());
        ((TextView) convertView.findViewById(R.id.name)).setText(appInfo.getName());
        // This is set on every bind because rows are recycled, and a reused row would otherwise
        // keep its old mark. INVISIBLE keeps the mark's space, so labels stay aligned from row to
        // row.
        convertView.findViewById(R.id.check).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
