/*
 * Reports whether the device runs Android 10 (API 29) or newer.
 */
package com.tortelix.appphoto.lutil;

import android.os.Build;

public class AndroidVersion {

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
