/*
 * Drives PermissionHelper under Robolectric with no real system prompt. Each request adds the
 * asking fragment tagged "XXPermissions". The test finds that fragment after idling the main
 * looper and feeds it a result by hand. It checks which permissions reach the callback, and which
 * tip the refusal dialog shows. It also checks what the dialog's positive button does, depending
 * on whether the system would still show a rationale. Finally it checks that
 * PermissionCallbacks.notifyPermissionResult routes by its boolean and skips a null callback.
 */
package com.tortelix.appphoto.lutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lactivity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * These lists fill up across all requests in one test, so later assertions see the earlier
     * entries too.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean isAll) {
            granted.addAll(permissions);
        }

        @Override
        public void onDenied(List<String> permissions, boolean isAll) {
            denied.addAll(permissions);
        }
    };

    /**
     * The fragment is added through commitAllowingStateLoss, which only takes effect once the main
     * looper is idled. This returns null when no request is pending.
     */
    private static Fragment asking(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag("XXPermissions");
    }

    /** Asks for group and has the system answer result for each; returns the dialog shown, if any. */
    private AlertDialog request(Activity activity, String[] group, int result) {
        PermissionHelper.requestPermissions(activity, group, callback);
        int[] results = new int[group.length];
        Arrays.fill(results, result);
        // Request code 1 is the one the fragment asks with. Its result handler does not check the
        // code.
        asking(activity).onRequestPermissionsResult(1, group, results);
        // Idles again so that the fragment's removal and any dialog shown after the answer are
        // done before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestAlertDialog keeps the last dialog shown in the test. A null here therefore only
        // proves that no dialog has been shown so far.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void reportsGrantedAndRefusedPermissions() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Every permission granted: the callback gets CAMERA and no dialog appears.
        assertNull(request(activity, PermissionGroups.CAMERA, PackageManager.PERMISSION_GRANTED));
        assertEquals(List.of(Manifest.permission.CAMERA), granted);

        AlertDialog dialog = request(activity, PermissionGroups.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        // Refusing the camera group shows the camera-specific tip, not the general one.
        assertEquals(activity.getString(R.string.tip_permission_camera), message(dialog));

        PermissionCallbacks.notifyPermissionResult(callback, List.of("a"), true);
        PermissionCallbacks.notifyPermissionResult(callback, List.of("b"), false);
        // A null callback must be ignored rather than throw, so "c" lands in neither list.
        PermissionCallbacks.notifyPermissionResult(null, List.of("c"), true);
        assertEquals(List.of(Manifest.permission.CAMERA, "a"), granted);
        assertEquals(List.of(Manifest.permission.CAMERA, "b"), denied);
    }

    @Test
    public void refusalDialogAsksAgainOrOpensSettings() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With a rationale to show, the system may still ask, so the refusal is reported as not
        // permanent.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        AlertDialog dialog = request(activity, PermissionGroups.CAMERA, PackageManager.PERMISSION_DENIED);
        // The fragment removes itself once it has the answer. Clicking the positive button must
        // add a new one, that is, ask again.
        assertNull(asking(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(asking(activity));

        // Without a rationale the refusal counts as permanent, and the same button now opens the
        // app's page in the system settings instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        dialog = request(activity, PermissionGroups.CAMERA, PackageManager.PERMISSION_DENIED);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tortelix.appphoto", settings.getDataString());

        // Refusing the whole ALL group gives the general tip rather than the camera one.
        dialog = request(activity, PermissionGroups.ALL, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.tip_permission), message(dialog));
    }
}
