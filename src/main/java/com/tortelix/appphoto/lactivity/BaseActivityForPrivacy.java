/*
 * Sets up what every page shares. onCreate fills mContext, mPreferences and mUserId and applies
 * the status bar, while the toolbar fields stay null until a subclass calls setContentView(int).
 * Subclasses must therefore call super.onCreate first and setContentView before touching any
 * toolbar field.
 */
package com.tortelix.appphoto.lactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lapplication.MyApplication;

/**
 * Base of every page: the user's preferences and id, the toolbar views of layout/toolbar (bound
 * when the page sets its layout) and the status bar set-up.
 */
public class BaseActivityForPrivacy extends Activity {
    protected Context mContext;
    protected SharedPreferences mPreferences;
    /**
     * Read once in onCreate. It is "" when no user id is saved, and it is not refreshed if the
     * saved id changes while the page is open.
     */
    protected String mUserId;
    protected TextView toolbar_title;
    protected TextView toolbar_tv_left;
    protected ImageView toolbar_iv_left;
    protected TextView toolbar_tv_right;
    protected ImageView toolbar_iv_right;

    /**
     * Subclasses may override this to change the status bar; onCreate calls init on whatever it
     * returns.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarColor(R.color.common_blue).fitsSystemWindows(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = getSharedPreferences(MyApplication.PREFERENCES, MODE_PRIVATE);
        mUserId = mPreferences.getString("userid", "");
        createStatusBarConfig().init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout may lack any of these ids, in which case that field is null and the subclass
        // must not use it.
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_tv_left = findViewById(R.id.toolbar_tv_left);
        toolbar_iv_left = findViewById(R.id.toolbar_iv_left);
        toolbar_tv_right = findViewById(R.id.toolbar_tv_right);
        toolbar_iv_right = findViewById(R.id.toolbar_iv_right);
    }

    /**
     * The pages route their toolbar back button through here as a back key; it closes the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key closes the page; repeated events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
