/*
 * Exercises the folder picker against the test server held by the Hosts.AppServer rule. Folders
 * are added through the add dialog and appear in the list after a network round-trip, and a tapped
 * folder is handed back to the caller as the activity result. List and toast updates arrive
 * asynchronously, so every check on them polls with idleUntil instead of asserting at once.
 */
package com.tortelix.appphoto.lactivity;

import static com.tortelix.appphoto.Hosts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.appphoto.Hosts;
import com.tortelix.appphoto.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseFolderActivityTest {
    @Rule
    public Hosts.AppServer server = new Hosts.AppServer();

    /**
     * Every test opens the picker with intent_type set to 1. The result checks below are shown
     * only for that value.
     */
    private static ChooseFolderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseFolderActivity.class).putExtra("intent_type", 1);
        return Robolectric.buildActivity(ChooseFolderActivity.class, intent).setup().get();
    }

    /**
     * Shortcut for the add flow: the toolbar's right icon opens the dialog, and the dialog's edit
     * view acts as its confirm button.
     */
    private static void addFolder(ChooseFolderActivity activity, String name) {
        activity.findViewById(R.id.toolbar_iv_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.edit).performClick();
    }

    @Test
    public void addsAFolderAndReturnsThePickedOne() throws Exception {
        ChooseFolderActivity activity = open();
        activity.findViewById(R.id.toolbar_iv_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView ok = dialog.findViewById(R.id.edit);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("  ");
        // A name made only of spaces keeps confirm disabled and grey, so the name is checked after
        // trimming, not only for emptiness.
        assertFalse(ok.isEnabled());
        assertEquals(activity.getColor(R.color.text_color_gray), ok.getCurrentTextColor());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Trips");
        assertTrue(ok.isEnabled());
        assertEquals(activity.getColor(R.color.common_blue), ok.getCurrentTextColor());
        ok.performClick();
        idleUntil(() -> activity.<ListView>findViewById(R.id.list_view_folder).getCount() == 1);

        // A second picker instance loads the list anew and still shows the folder, which proves it
        // was stored beyond the first page. Tapping it returns id 1 together with the name.
        ChooseFolderActivity reopened = open();
        ListView list = reopened.findViewById(R.id.list_view_folder);
        idleUntil(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
        assertEquals(1, shadowOf(reopened).getResultIntent().getIntExtra("intent_folderid", 0));
        assertEquals("Trips", shadowOf(reopened).getResultIntent().getStringExtra("intent_foldername"));
    }

    @Test
    public void showsTheServersRefusalAndAsksForLoginWhenItIsDown() throws Exception {
        ChooseFolderActivity activity = open();
        addFolder(activity, "Trips");
        ListView list = activity.findViewById(R.id.list_view_folder);
        idleUntil(() -> list.getCount() == 1);
        // Adding the same name again is refused. The refusal comes back as a toast, not as a
        // second row.
        addFolder(activity, "Trips");
        idleUntil(() -> "This folder name already exists".equals(ShadowToast.getTextOfLatestToast()));

        // Runs the rule's teardown early. A page opened afterwards then shows the need_log_in
        // toast.
        server.after();
        open();
        idleUntil(() -> activity.getString(R.string.need_log_in).equals(ShadowToast.getTextOfLatestToast()));
    }
}
