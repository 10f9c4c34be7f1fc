/*
 * Stand-in for the permissions library com.hjq.permissions, which no registry here serves: the
 * callback of XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; all is true when every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The refused permissions; never is true when the system will not ask for one of them again. */
    void onDenied(List<String> permissions, boolean never);
}
