/*
 * Checks the process-wide ActivityStack singleton, which follows activity lifecycles. It reports
 * the app in the foreground while any page is started, and it can finish pages selectively. A
 * second test checks that SignatureChecker refuses a null package, another package, and the app
 * itself once its recorded signature is replaced.
 */
package com.tortelix.appphoto.lutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import com.tortelix.appphoto.lactivity.ChangeAppnameActivity;
import com.tortelix.appphoto.lactivity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void tracksForegroundAndFinishesPages() {
        ActivityStack stack = ActivityStack.getInstance();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        ActivityController<ChangeAppnameActivity> icon = Robolectric.buildActivity(ChangeAppnameActivity.class).setup();
        start.pause().stop();
        // After StartActivity stops, the picker is still started, so the app still counts as
        // foreground. It turns false only once both pages are stopped.
        assertTrue(stack.isInForeground());
        icon.pause().stop();
        assertFalse(stack.isInForeground());

        stack.finishActivitiesExcept(StartActivity.class);
        assertTrue(icon.get().isFinishing());
        assertFalse(start.get().isFinishing());
        stack.finishAllActivities();
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void signatureCheckerRefusesWhatIsNotSignedByTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(SignatureChecker.isSignedByApp(app, null));
        assertFalse(SignatureChecker.isSignedByApp(app, "com.example.other"));
        // Replacing the app's recorded signatures with an arbitrary one makes its own package fail
        // the check too.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertFalse(SignatureChecker.isSignedByApp(app, app.getPackageName()));
    }
}
