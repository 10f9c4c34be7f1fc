/*
 * Drives the app-icon picker through Robolectric. The picker is reached from StartActivity's icon
 * row, and an entry is picked and confirmed. The test then checks which launcher components the
 * package manager reports enabled and what is stored in the "config" preferences. A second pass
 * reopens the picker and checks how the stored choice is shown.
 */
package com.tortelix.appphoto.lactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tortelix.appphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class ChangeAppnameActivityTest {

    /**
     * Builds StartActivity, taps its icon row and starts the picker with the captured Intent, so
     * any extras StartActivity puts on that Intent are present as in the running app.
     */
    private static ChangeAppnameActivity open() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.row_icon).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeAppnameActivity.class, intent).setup().get();
    }

    /**
     * marked is the zero-based row expected to show a check, and -1 means no row. populateItems
     * lays the rows out so getChildAt returns real views. The loop covers only the laid-out
     * children, while getCount must still be 14, one row per launcher alias checked below.
     */
    private static void assertMarked(ChangeAppnameActivity activity, int marked) {
        ListView list = activity.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        assertEquals(14, list.getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == marked ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.check).getVisibility());
        }
    }

    @Test
    public void pickedEntryIsTheOnlyEnabledLauncher() {
        ChangeAppnameActivity activity = open();
        View done = activity.findViewById(R.id.toolbar_tv_right);
        ShadowListView list = shadowOf((ListView) activity.findViewById(R.id.list_view));
        assertMarked(activity, -1);
        assertFalse(done.isEnabled());
        list.performItemClick(2);
        assertMarked(activity, 2);
        assertTrue(done.isEnabled());

        done.performClick();
        PackageManager pm = activity.getPackageManager();
        String pkg = activity.getPackageName();
        // Row 2 maps to alias 3. The loop counts aliases from 1, alias 1 has no suffix and the
        // others end in their number, so only LuncherActivity3 stays enabled and the StartActivity
        // entry itself is turned off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".lactivity.StartActivity")));
        for (int i = 1; i <= 14; i++) {
            ComponentName alias = new ComponentName(pkg, pkg + ".lactivity.LuncherActivity" + (i == 1 ? "" : i));
            assertEquals(i == 3 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(alias));
        }
        assertEquals(pkg + ".lactivity.LuncherActivity3",
                activity.getSharedPreferences("config", 0).getString("launcher_classname", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_change_appname), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = open();
        done = activity.findViewById(R.id.toolbar_tv_right);
        list = shadowOf((ListView) activity.findViewById(R.id.list_view));
        // The stored choice comes back marked. Picking another row enables done, picking the
        // stored row again disables it, and the left toolbar icon closes the page without
        // confirming.
        assertMarked(activity, 2);
        list.performItemClick(5);
        assertTrue(done.isEnabled());
        list.performItemClick(2);
        assertFalse(done.isEnabled());
        activity.findViewById(R.id.toolbar_iv_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
