/*
 * Drives the update download in VersionService through its binder, against an in-process HTTP
 * server serving 100 000 seeded random bytes. The listener collects progress values and status
 * strings, and the test waits for the "finish" status. It then checks the saved file, the
 * notification's lifetime and the install Intent. Stopping the server before a second download
 * shows that a failure also ends with a status and removes the notification.
 */
package com.tortelix.appphoto.lservice;

import static com.tortelix.appphoto.Hosts.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.tortelix.appphoto.Hosts;
import com.tortelix.appphoto.lutil.DownloadCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

    @Test
    public void downloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
        byte[] apk = new byte[100_000];
        // Seed 1 makes the bytes the same on every run, and random content shows any change made
        // to the bytes in transit.
        new Random(1).nextBytes(apk);
        HttpServer server = Hosts.serve(apk);
        VersionService service = Robolectric.buildService(VersionService.class).create().get();
        VersionService.VersionBinder binder = (VersionService.VersionBinder) service.onBind(new Intent());
        List<Integer> progress = new ArrayList<>();
        List<String> status = new ArrayList<>();
        binder.setProgressListener(new DownloadCallbacks.ProgressListener() {
            @Override
            public void onProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onStatus(String value) {
                status.add(value);
            }
        });
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String url = "http://localhost:" + server.getAddress().getPort() + "/app.apk";
        binder.startDownload(url);
        // The notification is already posted when startDownload returns, before any data arrives.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        idleUntil(() -> status.contains("finish"));
        server.stop(0);

        // Progress must end at 100 and rise strictly, so no value may be reported twice.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // The file is saved as Image/mingsafe.apk under the app's external files directory, not
        // under the URL's app.apk name.
        File file = new File(service.getExternalFilesDir(null), "Image/mingsafe.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's file provider with read permission
        // granted, not a plain file path.
        assertTrue(install.getData().toString().startsWith("content://com.tortelix.appphoto.fileprovider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With the server gone, the next download fails and ends as well.
        binder.startDownload(url);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        idleUntil(() -> status.contains("fail"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
