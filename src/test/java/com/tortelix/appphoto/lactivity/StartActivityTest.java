/*
 * Resolves the app's launcher entry the way a home screen would and opens it. Exactly one activity
 * in the package must answer ACTION_MAIN with CATEGORY_LAUNCHER, and it must be StartActivity. The
 * page is built from that resolved Intent, its title and three rows are checked by their English
 * text, and the icon row must start ChangeAppnameActivity.
 */
package com.tortelix.appphoto.lactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;


import com.tortelix.appphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as a phone's launcher does. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherIntentOpensStartActivityWithItsRows() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app. A second enabled launcher entry in the manifest
        // would make the size check fail.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)).setup().get();
        // These strings are compared literally, so the test relies on the default English
        // resources.
        assertEquals("AppPhoto", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("App icon", ((TextView) activity.findViewById(R.id.row_icon)).getText().toString());
        assertEquals("Choose folder", ((TextView) activity.findViewById(R.id.row_folder)).getText().toString());
        assertEquals("Help and feedback", ((TextView) activity.findViewById(R.id.row_help)).getText().toString());

        activity.findViewById(R.id.row_icon).performClick();
        assertEquals(ChangeAppnameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
