/*
 * Tests the splash advert page. It loads the picture named in intent_adv_pic with Glide, sized to
 * the screen, and opens the link in a WebViewActivity on tap. It finishes by itself after loading,
 * on a tap elsewhere, or when the picture fails. One in-process HTTP server serves a 200x100 PNG
 * for the whole class, and Glide is torn down before each test so cached state from one test
 * cannot satisfy the next.
 */
package com.tortelix.appphoto.lactivity;

import static com.tortelix.appphoto.Hosts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.tortelix.appphoto.Hosts;
import com.tortelix.appphoto.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * This value is only compared with the URL the web page loads; it is never fetched.
     */
    private static final String LINK = "https://example.com/offer";
    private static HttpServer server;

    @BeforeClass
    public static void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        server = Hosts.serve(png.toByteArray());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** A fresh Glide for this test's app. */
    @Before
    public void resetGlide() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    private static GuideActivity open(String picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("intent_adv_pic", picture).putExtra("intent_url", LINK);
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /** Opens the page on the served image and waits for Glide's listener to report it ready. */
    private static GuideActivity openReady() throws Exception {
        // The port is read from the running server, so the URL always reaches the PNG served for
        // this class. A click listener on the picture is the sign openReady waits for.
        GuideActivity activity = open("http://localhost:" + server.getAddress().getPort() + "/ad.png");
        ImageView picture = activity.findViewById(R.id.iv_pic);
        idleUntil(picture::hasOnClickListeners);
        return activity;
    }

    @Test
    public void loadsTheImageAtScreenSizeAndClosesAfterTheAnimation() throws Exception {
        GuideActivity activity = openReady();
        ImageView picture = activity.findViewById(R.id.iv_pic);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The 200x100 source ends up matching the display in both width and height, so its 2:1
        // shape is not kept.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, bitmap.getHeight());
        // Glide's disk cache is expected in a glide directory under getFilesDir.
        assertTrue(new File(activity.getFilesDir(), "glide").isDirectory());
        assertEquals(3000, shadowOf(picture).getAnimations().get(0).getDuration());
        // No view is tapped in this test, so the page finishes by itself once the picture has
        // loaded and its 3000 ms animation is set.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsFailureAndBack() throws Exception {
        GuideActivity activity = openReady();
        activity.findViewById(R.id.iv_pic).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(LINK, shadowOf(page.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl());

        activity = openReady();
        activity.findViewById(R.id.container).performClick();
        assertTrue(activity.isFinishing());
        // A tap on the container outside the picture closes the page without starting the web
        // page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A local path that does not exist makes the load fail, and the page then finishes on its
        // own.
        GuideActivity failed = open("/no/such/picture.png");
        idleUntil(failed::isFinishing);

        // A bound ServerSocket that never accepts leaves the request waiting, so the picture is
        // still loading when Back is pressed. In that state the page consumes the key and stays
        // open. The socket is closed by try-with-resources.
        try (ServerSocket silent = new ServerSocket(0)) {
            activity = open("http://localhost:" + silent.getLocalPort() + "/ad.png");
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(activity.isFinishing());
        }
    }
}
