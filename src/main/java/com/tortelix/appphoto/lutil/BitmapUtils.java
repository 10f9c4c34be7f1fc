/*
 * File helpers for bitmaps: one decodes a whole file, the other writes a bitmap as a JPEG under
 * the app's external files dir.
 */
package com.tortelix.appphoto.lutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortelix.appphoto.lapplication.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * The image in the file at path; null when the file is not an image.
     */
    public static Bitmap loadBitmap(String path) {
        // Decodes at full size with no sampling, so a large photo takes memory in proportion to
        // its pixel count.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves bitmap as a JPEG named fileName in the app's external files Image/ dir and returns its
     * path.
     */
    public static String saveBitmap(Bitmap bitmap, int quality, String fileName) {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null), "Image");
        // Creates Image/ on first use and does nothing when it already exists. A file with the
        // same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // quality runs from 0 to 100, as Bitmap.compress expects; 100 keeps the most detail
            // and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
