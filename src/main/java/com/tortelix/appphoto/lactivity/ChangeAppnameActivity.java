/*
 * Lets the user pick which of fourteen launcher entries represents the app, each entry being an
 * activity class name with a label and an icon. onCreate builds the toolbar and list, wires the
 * listeners, then loads the entries and marks the one whose class name matches the saved
 * "launcher_classname" preference. Row taps move selectedIndex and enable Done only when it
 * differs from that saved entry. Done hands StartActivity and every listed class to
 * DialogFactory.disableComponent, saves the chosen class name, hands that one to enableComponent,
 * and then shows a dialog that closes the page.
 */
package com.tortelix.appphoto.lactivity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.adapter.AppListAdapter;
import com.tortelix.appphoto.ldata.ChangeAppInfo;
import com.tortelix.appphoto.lutil.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppnameActivity extends BaseActivityForPrivacy {
    private ListView listView;
    private AppListAdapter adapter;
    /**
     * The adapter is built over this same list in findById, before loadLauncherItems fills it.
     */
    private List<ChangeAppInfo> appInfos = new ArrayList<>();
    /**
     * Row of the entry saved in preferences, or -1 when nothing matches; selecting this row keeps
     * Done disabled.
     */
    private int originalIndex = -1;
    private int selectedIndex = -1;

    private void findById() {
        toolbar_title.setText(R.string.tu_biao);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.done);
        // Starts disabled because nothing has changed yet; the row listener turns it on.
        toolbar_tv_right.setEnabled(false);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.list_view);
        adapter = new AppListAdapter(mContext, appInfos);
        listView.setAdapter(adapter);
    }

    private void loadLauncherItems() {
        // Each class name is built from the runtime package name, so it names an activity inside
        // this app's own package; list order fixes the row positions that selectedIndex and
        // originalIndex refer to.
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity", getResources().getString(R.string.default_str), R.drawable.main_ico));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity2", getResources().getString(R.string.dao_gou), R.drawable.ico_1));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity3", getResources().getString(R.string.bi_xin), R.drawable.ico_2));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity4", getResources().getString(R.string.tencent_opzfj), R.drawable.ico_3));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity5", getResources().getString(R.string.table_location), R.drawable.ico_4));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity6", getResources().getString(R.string.mi_ma), R.drawable.ico_5));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity7", getResources().getString(R.string.fe_ka), R.drawable.ico_6));
        // This and the following entries reuse one label resource and are told apart only by their
        // icon.
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity8", getResources().getString(R.string.dao_gou), R.drawable.alipay_ico));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity9", getResources().getString(R.string.dao_gou), R.drawable.camera_ico));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity10", getResources().getString(R.string.dao_gou), R.drawable.meituan_ico));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity11", getResources().getString(R.string.dao_gou), R.drawable.ic_maps));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity12", getResources().getString(R.string.dao_gou), R.drawable.ic_tiktok));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity13", getResources().getString(R.string.dao_gou), R.drawable.ic_sy_a));
        appInfos.add(new ChangeAppInfo(getPackageName() + ".lactivity.LuncherActivity14", getResources().getString(R.string.dao_gou), R.drawable.ic_xhs));
        // The empty default never equals a built class name, so with nothing saved originalIndex
        // stays -1 and no row is highlighted.
        String activityClassName = mPreferences.getString("launcher_classname", "");
        for (int i = 0; i < appInfos.size(); i++) {
            ChangeAppInfo appInfo = appInfos.get(i);
            if (appInfo.getActivityClassName().equals(activityClassName)) {
                originalIndex = i;
                break;
            }
        }
        // The starting selection equals the saved one, so opening the page and tapping nothing
        // leaves Done disabled.
        selectedIndex = originalIndex;
        adapter.setSelectedPosition(selectedIndex);
    }

    /**
     * 显示提示并关闭当前页面的对话框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(mContext);
        builder.setMessage(R.string.exit_change_appname)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The dialog cannot be cancelled and has a single button, so closing the
                        // page is the only way out of it.
                        finish();
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar back arrow through the same key handling as the hardware back
                // key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StartActivity and every candidate are disabled first, so afterwards only the
                // chosen entry is left enabled, whichever one was active before.
                DialogFactory.disableComponent(mContext, new ComponentName(mContext, "com.tortelix.appphoto.lactivity.StartActivity"));
                for (ChangeAppInfo appInfo : appInfos) {
                    DialogFactory.disableComponent(mContext, new ComponentName(mContext, appInfo.getActivityClassName()));
                }
                // commit writes synchronously, so the name is saved before the component switch;
                // reopening the page then highlights this row as originalIndex.
                mPreferences.edit().putString("launcher_classname", appInfos.get(selectedIndex).getActivityClassName()).commit();
                DialogFactory.enableComponent(mContext, new ComponentName(mContext, appInfos.get(selectedIndex).getActivityClassName()));
                showExitDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                adapter.setSelectedPosition(selectedIndex);
                // Example: with the saved entry at row 2, tapping row 5 enables Done, and tapping
                // row 2 again disables it.
                if (selectedIndex == originalIndex) {
                    toolbar_tv_right.setEnabled(false);
                } else {
                    toolbar_tv_right.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_appname);
        findById();
        onClickListener();
        loadLauncherItems();
        // Records that the page has been opened; it is set on every visit, not only the first.
        mPreferences.edit().putBoolean("change_app_click", true).commit();
    }
}
