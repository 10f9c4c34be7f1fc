/*
 * Forwards a yes/no permission result to a PermissionHelper.PermissionCallback and ignores a null
 * callback; granted calls onGranted with isAll true, otherwise onDenied with isAll false.
 */
package com.tortelix.appphoto.lutil;

import java.util.List;

public final class PermissionCallbacks {

    public static void notifyPermissionResult(PermissionHelper.PermissionCallback callback, List permissions, boolean granted){
        if(callback == null){
            return;
        }
        if(granted){
            callback.onGranted(permissions, true);
        } else {
            callback.onDenied(permissions, false);
        }
    }

}
