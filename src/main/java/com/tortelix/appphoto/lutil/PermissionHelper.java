/*
 * Requests runtime permissions through XXPermissions and relays each result to a
 * PermissionCallback. On every denial it also shows a dialog whose message depends on which
 * PermissionGroups set the denied list covers. The positive button either opens the permission
 * settings page, when isAll is true, or requests the denied permissions again through the same
 * path.
 */
package com.tortelix.appphoto.lutil;

import android.app.Activity;
import android.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tortelix.appphoto.R;

import java.util.List;

/**
 * 权限请求工具类。
 */
public class PermissionHelper {

    /**
     * 分组权限请求的回调接口。
     */
    public interface PermissionCallback {
        /**
         * 分组权限授权成功时回调方法。
         */
        void onGranted(List<String> permissions, boolean isAll);

        /**
         * 分组权限取消授权时回调方法。
         */
        void onDenied(List<String> permissions, boolean isAll);
    }

    // 权限说明
    private static final int tipsForStorage = R.string.tip_permission_storage;
    private static final int tipsForCamera = R.string.tip_permission_camera;
    private static final int tipsForRecorder = R.string.tip_permission_audio;
    private static final int tipsForAll = R.string.tip_permission;

    /**
     * 权限请求方法。授权未通过时弹框提示，可重新申请或去设置页面开启。
     *
     * @param activity 不能为空，且必须是Activity的对象
     * @param permission  权限组
     * @param permissionCallback    权限请求的结果回馈
     */
    public static void requestPermissions(final Activity activity, final String[] permission, final PermissionCallback permissionCallback){
        // activity must not be null; XXPermissions delivers the two callbacks below.
        XXPermissions.with(activity).permission(permission).request(new OnPermissionCallback(){
            @Override
            public void onGranted(List<String> permissions, boolean isAll) {
                if(permissionCallback != null){
                    permissionCallback.onGranted(permissions, isAll);
                }
            }
            @Override
            public void onDenied(List<String> permissions, boolean isAll) {
                if(permissionCallback != null){
                    permissionCallback.onDenied(permissions, isAll);
                }
                // The dialog is shown after the caller's onDenied, for every denial.
                showRationale(activity, permissions, isAll, permissionCallback);
            }
        });
    }

    /**
     * True only when every entry of compare appears in permission, and null compare gives false;
     * e.g. a list [CAMERA, RECORD_AUDIO] against [CAMERA] gives true.
     */
    private static boolean allGranted(List<String> permission, String[] compare){
        if(compare == null){
            return false;
        }
        for(String str:compare){
            if(!permission.contains(str)){
                return false;
            }
        }
        return true;
    }

    private static void showRationale(final Activity activity, final List<String> permission, final boolean isAll, final PermissionCallback permissionCallback){
        // If the list covers all of ALL, the generic tip stays. Otherwise the first group fully
        // covered, in the order storage, camera, audio, picks the tip, and the generic tip stays
        // if none is covered.
        int tips = tipsForAll;
        if(!allGranted(permission, PermissionGroups.ALL)){
            if(allGranted(permission, PermissionGroups.STORAGE)){
                tips = tipsForStorage;
            } else if(allGranted(permission, PermissionGroups.CAMERA)){
                tips = tipsForCamera;
            } else if(allGranted(permission, PermissionGroups.RECORD_AUDIO)){
                tips = tipsForRecorder;
            }
        }
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);
        builder.setMessage(tips)
                .setPositiveButton(R.string.open_setting, (dialog, which) -> {
                    dialog.dismiss();
                    if(isAll){
                        // Sends the user to the app's permission settings for the denied
                        // permissions.
                        XXPermissions.startPermissionActivity(activity, permission);
                    } else {
                        // Requests only the denied permissions again with the same callback, which
                        // can show this dialog again.
                        requestPermissions(activity, permission.toArray(new String[permission.size()]), permissionCallback);
                    }
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
