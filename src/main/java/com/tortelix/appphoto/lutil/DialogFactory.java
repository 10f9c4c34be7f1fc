/*
 * Static helpers for dialogs, the soft keyboard, screen size, and switching manifest components on
 * or off; none of them hold state.
 */
package com.tortelix.appphoto.lutil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DialogFactory {

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        // Shows no title and an indeterminate spinner. cancelable decides whether back or an
        // outside touch closes it; otherwise the caller must dismiss the returned dialog.
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void showKeyboard(final EditText editText) {
        editText.requestFocus();
        // Posting defers the request until the view has been laid out and holds focus, which the
        // input method needs before it will show.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the device turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void enableComponent(Context context, ComponentName component) {
        // DONT_KILL_APP keeps the process running, and the setting persists across restarts until
        // it is set again.
        context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableComponent(Context context, ComponentName component) {
        context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
