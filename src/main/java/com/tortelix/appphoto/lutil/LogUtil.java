/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.tortelix.appphoto.lutil;

import android.util.Log;

public class LogUtil {

    public static void log(String message) {
        Log.d("appphoto", message);
    }
}
