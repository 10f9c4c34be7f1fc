/*
 * Stand-in for the toast library com.hjq.toast, which no registry here serves: the calls this app
 * makes, each showing a plain Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(int id) {
        show(application.getText(id));
    }

    public static void show(CharSequence text) {
        // This runs on the caller's thread, unlike the library, which posts the toast to the main
        // thread.
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
