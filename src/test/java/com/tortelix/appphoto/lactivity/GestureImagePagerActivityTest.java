/*
 * Checks the full-screen image pager on three real PNG files written to a temporary folder. The
 * pager must start at the given position and keep its page indicator in step when moved. It must
 * also load a drawable into every page it has created and close on Back.
 */
package com.tortelix.appphoto.lactivity;

import static com.tortelix.appphoto.Hosts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.tortelix.appphoto.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GestureImagePagerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void swipesThroughTheGivenImages() throws Exception {
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("image" + i + ".png");
            // Widths 40, 41 and 42 make the three files differ, but their pixels are never
            // compared.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            images[i] = file.getAbsolutePath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureImagePagerActivity.class)
                .putExtra("intent_images", images).putExtra("intent_position", 1);
        GestureImagePagerActivity activity = Robolectric.buildActivity(GestureImagePagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.gesture_image_viewpager);
        Object indicator = activity.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator's class is not referenced here, so its currentPage field is read by
        // reflection. It must follow the pager both at start and after setCurrentItem.
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "currentPage"));

        pager.setCurrentItem(2);
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "currentPage"));
        // Images load off the main thread, so the test polls until each child page holds a
        // drawable. Only the children the pager has created are checked, not necessarily all
        // three.
        idleUntil(() -> IntStream.range(0, pager.getChildCount()).allMatch(i -> ((ImageView) pager.getChildAt(i)).getDrawable() != null));

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
