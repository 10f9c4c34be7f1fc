/*
 * Holds the listener type through which progress and status text are reported.
 */
package com.tortelix.appphoto.lutil;

public class DownloadCallbacks {

    public interface ProgressListener {
        void onProgress(int progress);

        void onStatus(String status);
    }
}
