/*
 * Covers the help page and the advice flow against the Hosts.AppServer test server. StartActivity
 * leads to the help page, which loads a bundled HTML file and links to AdviceActivity and
 * MyFeedBackActivity. Each page is built from the Intent the previous one started, via next(), so
 * extras pass along as in the app. Advice goes out through the toolbar's right button and is read
 * back through the feedback list.
 */
package com.tortelix.appphoto.lactivity;

import static com.tortelix.appphoto.Hosts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActivityTest {
    @Rule
    public Hosts.AppServer server = new Hosts.AppServer();

    /** Starts the page that activity started last. */
    private static <T extends Activity> T next(Activity activity, Class<T> page) {
        // getNextStartedActivity takes the Intent off the queue, so each call needs its own start
        // before it.
        return Robolectric.buildActivity(page, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the same page so the call can be chained straight from next().
     */
    private static AdviceActivity send(AdviceActivity advice, String text) {
        advice.<EditText>findViewById(R.id.edit_advice).setText(text);
        advice.findViewById(R.id.toolbar_tv_right).performClick();
        return advice;
    }

    @Test
    public void sendsAdviceAndListsItUnderMyFeedback() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.row_help).performClick();
        HelpAndFeedbackActivity help = next(start, HelpAndFeedbackActivity.class);
        assertEquals("file:///android_asset/help.html", shadowOf(help.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
        TextView feedback = help.findViewById(R.id.toolbar_tv_right);
        assertEquals(help.getString(R.string.my_feed_back), feedback.getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.advice_layout).getVisibility());

        help.findViewById(R.id.advice_layout).performClick();
        AdviceActivity advice = send(next(help, AdviceActivity.class), "Add dark mode");
        idleUntil(advice::isFinishing);

        feedback.performClick();
        ListView list = next(help, MyFeedBackActivity.class).findViewById(R.id.list_view_advice);
        idleUntil(() -> list.getCount() == 1);
        assertEquals("Add dark mode", list.getItemAtPosition(0));
    }

    @Test
    public void sendsNoEmptyAdviceAndShowsErrors() throws Exception {
        // Blank advice must not produce any server reply. After a short real wait and a looper
        // idle there is still no toast at all.
        AdviceActivity advice = send(Robolectric.buildActivity(AdviceActivity.class).setup().get(), "  ");
        Thread.sleep(300);
        shadowOf(advice.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A separate page sends "Same" first, so sending it again from advice is a duplicate. That
        // draws the refusal toast while advice stays open.
        AdviceActivity first = send(Robolectric.buildActivity(AdviceActivity.class).setup().get(), "Same");
        idleUntil(first::isFinishing);
        send(advice, "Same");
        idleUntil(() -> "This advice already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());

        // After the rule's teardown runs early, sending again yields the need_log_in toast.
        server.after();
        send(advice, "Later");
        idleUntil(() -> advice.getString(R.string.need_log_in).equals(ShadowToast.getTextOfLatestToast()));
    }
}
