/*
 * Entry page with three rows whose clicks all go to one listener. Depending on the row, it opens
 * the icon page, opens the folder picker for a result, or opens the help page with a local asset.
 * A folder name that comes back is shown as a toast.
 */
package com.tortelix.appphoto.lactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hjq.toast.ToastUtils;
import com.tortelix.appphoto.R;

/**
 * 启动页: opens the icon page, the folder picker and the help page.
 */
public class StartActivity extends BaseActivityForPrivacy implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        toolbar_title.setText(R.string.app_name);
        findViewById(R.id.row_icon).setOnClickListener(this);
        findViewById(R.id.row_folder).setOnClickListener(this);
        findViewById(R.id.row_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.row_icon) {
            startActivity(new Intent(mContext, ChangeAppnameActivity.class));
        } else if (view.getId() == R.id.row_folder) {
            startActivityForResult(new Intent(mContext, ChooseFolderActivity.class), 1);
        } else {
            // Any click other than the first two rows lands here, which in this layout means
            // row_help.
            Intent intent = new Intent(mContext, HelpAndFeedbackActivity.class);
            intent.putExtra("intent_url", "file:///android_asset/help.html");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any reply with RESULT_OK has its "intent_foldername"
        // extra shown.
        if (resultCode == RESULT_OK) {
            ToastUtils.show(data.getStringExtra("intent_foldername"));
        }
    }
}
