/*
 * Runs the crop page with real bitmap decoding, drawing and encoding. A generated 640x480 blue
 * picture with a red square in its middle lets the test check the saved crop by colour alone. It
 * also checks the two cancel paths: an unreadable file, and Back confirmed in a dialog.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import com.tortelix.appphoto.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * NATIVE graphics mode gives BitmapFactory and Canvas real pixel data; the getPixel checks below
 * depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterCropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 640x480 blue image with a red square in its middle. */
    private String image() throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(java.awt.Color.BLUE);
        graphics.fillRect(0, 0, 640, 480);
        graphics.setColor(java.awt.Color.RED);
        // The red square spans x 220..419 and y 140..339, so its centre (320, 240) is also the
        // image's centre.
        graphics.fillRect(220, 140, 200, 200);
        File file = folder.newFile("photo.png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private static ImageFilterCropActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFilterCropActivity.class).putExtra("intent_path", path);
        return Robolectric.buildActivity(ImageFilterCropActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheAreaUnderTheFrame() throws Exception {
        ImageFilterCropActivity activity = open(image());
        // The toolbar's right text confirms the crop. Saving finishes the page, which the test
        // waits for with idleUntil.
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        idleUntil(activity::isFinishing);
        // The page still shows the image while it closes.
        activity.findViewById(R.id.CropImageView).draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("intent_path");
        // The crop is saved as a JPEG named crop plus digits in an Image directory. The path is
        // printed if the match fails.
        assertTrue(path, path.matches(".*/Image/crop\\d+\\.jpg"));
        Bitmap crop = BitmapFactory.decodeFile(path);
        // At 1:1 scale, a centred 320 square spans image x 160..479 and y 80..399. Crop point
        // (160,160) is then image (320,240), inside the red square. Crop point (10,160) is image
        // (170,240), in the blue left of it.
        assertEquals(320, crop.getWidth());
        assertEquals(320, crop.getHeight());
        int middle = crop.getPixel(160, 160);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
        int side = crop.getPixel(10, 160);
        assertTrue(Color.blue(side) > 200 && Color.red(side) < 60);
    }

    @Test
    public void cancelsOnABadFileAndOnBack() throws Exception {
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        ImageFilterCropActivity activity = open(text.getAbsolutePath());
        // A text file cannot be decoded, so the page shows cut_error, sets RESULT_CANCELED and
        // finishes while it is still opening.
        assertEquals(activity.getString(R.string.cut_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = open(image());
        // Back is consumed rather than closing the page, and it raises the determine_to_give_up
        // dialog. Only that dialog's positive button cancels and finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.determine_to_give_up), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button click is delivered through the main looper, so the looper is idled
        // before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
