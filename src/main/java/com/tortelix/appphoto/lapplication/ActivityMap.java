/*
 * Resolves the Record/ path under the app's external files dir once, when the class is first used,
 * so MyApplication must already have been created by then.
 */
package com.tortelix.appphoto.lapplication;

public class ActivityMap {
    // 录音保存目录
    public static final String RECORD_DIR = MyApplication.getInstance().getExternalFilesDir(null) + "/Record/";
}
