/*
 * Shows the user's folders fetched from the server and returns the tapped folder's id and name to
 * the caller as an activity result. onCreate reads intent_type, sets up the list and listeners,
 * then calls loadFolders; the same type, user id, timestamp and signed token go into both the list
 * request and the add request. The toolbar plus icon opens a name dialog whose confirm button
 * stores folderName and calls addFolder, which reloads the list on success. Both response handlers
 * read code and des from the JSON reply and choose between a refresh, a login prompt and showing
 * des.
 */
package com.tortelix.appphoto.lactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tortelix.appphoto.R;
import com.tortelix.appphoto.adapter.FolderListAdapter;
import com.tortelix.appphoto.ldata.FolderInfo;
import com.tortelix.appphoto.lutil.DialogFactory;
import com.tortelix.appphoto.lutil.HttpUtils;
import com.tortelix.appphoto.lutil.ResponseCallback;
import com.tortelix.appphoto.lutil.SignUtils;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择文件夹
 */
public class ChooseFolderActivity extends BaseActivityForPrivacy {
    private ListView listView;
    private FolderListAdapter folderAdapter;
    /**
     * Starts null; the item click handler reads rows from the adapter's list rather than from this
     * field.
     */
    private List<FolderInfo> folders;
    /**
     * Holds the create-folder dialog so that its own buttons can dismiss it; it is replaced each
     * time the dialog opens.
     */
    private AlertDialog dialog;
    /**
     * Folder category from intent_type, default 0, sent with every request so that listing and
     * adding target the same category.
     */
    private int type = 0;
    /**
     * Set from the dialog just before addFolder reads it.
     */
    private String folderName;

    private void findById() {
        toolbar_tv_left.setVisibility(View.VISIBLE);
        toolbar_iv_right.setImageResource(R.drawable.folder_add_selector);
        toolbar_iv_right.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.list_view_folder);
        folderAdapter = new FolderListAdapter(mContext, folders);
        listView.setAdapter(folderAdapter);
        toolbar_title.setText(R.string.choose_folder);
    }

    private void addFolder() {
        // The same timestamp string is both sent and signed, so the token matches this request's
        // timestamp.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "" + timestamp);
        params.put("userid", mUserId);
        params.put("type", "" + type);
        params.put("foldername", folderName);
        params.put("token", SignUtils.sign("" + timestamp, mUserId));

        HttpUtils.post(mContext, "XMAddFolder.ashx", params, new ResponseCallback() {
            @Override
            public void onResponse(final String response) {
                try {
                    // Stays -999 only if the reply cannot be parsed as JSON, which is then treated
                    // as a login problem; a reply without a code defaults to 1 and counts as
                    // success.
                    int code = -999;
                    String des = "";
                    try {
                        JSONObject jsonres = new JSONObject(response);
                        code = jsonres.optInt("code", 1);
                        des = jsonres.optString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a reply with code 2 reloads the list; code 0 with des set to exists
                    // shows exists; code 0 with an empty des shows nothing.
                    if (code > 0) {
                        // Refetches the whole list rather than inserting locally, so the shown
                        // list is rebuilt from the server reply.
                        loadFolders();
                    } else if (code == -999) {
                        ToastUtils.show(R.string.need_log_in);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onClickListener() {
        toolbar_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                // Sends the toolbar's left text through the same back-key handling as the hardware
                // key.
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row from the adapter's list, which holds the folders from the last
                // successful load.
                FolderInfo folderInfo = folderAdapter.getFolders().get(i);
                Intent intent = new Intent();
                intent.putExtra("intent_folderid", folderInfo.getFolderID());
                intent.putExtra("intent_foldername", folderInfo.getFolderName());
                // The caller receives intent_folderid and intent_foldername, and finishing right
                // away ends the selection.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadFolders() {
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "" + timestamp);
        params.put("userid", mUserId);
        params.put("type", "" + type);
        params.put("token", SignUtils.sign("" + timestamp, mUserId));

        // Uses the same reply handling as addFolder, except that success passes the parsed result
        // array to the adapter.
        HttpUtils.post(mContext,"DDAXMGetFolderList.ashx",params,new ResponseCallback(){

            @Override
            public void onResponse(String response) {
                try {
                    String des = "";
                    int code = -999;
                    try {
                        JSONObject jsonres = new JSONObject(response);
                        code = jsonres.optInt("code", 1);
                        des = jsonres.optString("des");
                        // If parsing the result throws something other than JSONException, the
                        // outer catch swallows it and neither a toast nor a refresh happens.
                        folders = JSON.parseArray(jsonres.optString("result"), FolderInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code > 0) {
                        folderAdapter.setFolders(folders);
                    } else if (code == -999) {
                        ToastUtils.show(R.string.need_log_in);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCreateFolderDialog() {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_folder, null);
        builder.setView(view);
        builder.setCancelable(false);
        final TextView title = view.findViewById(R.id.title);
        final EditText editText = view.findViewById(R.id.edit_text);
        final TextView cancel = view.findViewById(R.id.cancel);
        final TextView edit = view.findViewById(R.id.edit);
        // Confirm starts disabled and gray; the watcher below enables it once the field holds
        // non-whitespace text.
        edit.setEnabled(false);
        edit.setTextColor(getResources().getColor(R.color.text_color_gray));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed only for this check, so a name made only of spaces keeps confirm
                // disabled.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    edit.setEnabled(false);
                    edit.setTextColor(getResources().getColor(R.color.text_color_gray));
                } else {
                    edit.setEnabled(true);
                    edit.setTextColor(getResources().getColor(R.color.common_blue));
                }
            }
        });
        title.setText(R.string.add_folder);
        editText.setHint(R.string.folder_name);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed, without trimming.
                folderName = editText.getText().toString();
                // addFolder is asynchronous, so the dialog closes before the server replies.
                addFolder();
                dialog.dismiss();
            }
        });
        // The button handlers use dialog, which is assigned here before the dialog is shown, so it
        // is set by the time any button can be pressed.
        dialog = builder.create();
        dialog.show();
        DialogFactory.showKeyboard(editText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);
        // Read before findById and loadFolders, so the first request already carries the right
        // type.
        type = getIntent().getIntExtra("intent_type", 0);
        findById();
        onClickListener();
        loadFolders();
    }
}
