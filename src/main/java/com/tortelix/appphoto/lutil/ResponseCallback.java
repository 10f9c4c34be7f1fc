/*
 * Receives a request's reply text; HttpUtils.post passes "" on failure.
 */
package com.tortelix.appphoto.lutil;

public interface ResponseCallback {
    void onResponse(String response);
}
