/*
 * Keeps the running Application in a static field and does process-wide setup once; getInstance
 * returns null until onCreate has run.
 */
package com.tortelix.appphoto.lapplication;

import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.tortelix.appphoto.lutil.ActivityStack;

public class MyApplication extends Application {

    public static final String PREFERENCES = "config";

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The current user's id, so that keys derived from it follow the user.
     */
    public String getKeySeed() {
        // Read from preferences on every call, so a newly saved user id takes effect without a
        // restart.
        return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("userid", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.getInstance().register(this);
        ToastUtils.init(this);
    }
}
