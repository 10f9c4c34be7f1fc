/*
 * Sends form posts to the app's server and hands the reply back on the main thread. post resolves
 * the URL and starts a thread that runs request, then passes the text to the callback through a
 * Handler on the main looper. JsonCallback is the usual callback: it unpacks the server's
 * code/des/result envelope and shows toasts on failure. Every error becomes an empty string, which
 * JsonCallback turns into the need_log_in toast.
 */
package com.tortelix.appphoto.lutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.tortelix.appphoto.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Form POST of params to the page name of the server at R.string.server_url, off the main
     * thread. The reply's body, or "" when the request fails, reaches callback on the main thread.
     */
    public static void post(Context context, String name, final Map<String, String> params, final ResponseCallback callback) {
        // Plain concatenation: the page name is appended as it is, so any separator must already
        // end server_url.
        final String url = context.getString(R.string.server_url) + name;
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread whichever thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = request(url, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Builds key=value pairs joined by '&', URL-encoding each side, so {"content": "a
            // b&c"} becomes content=a+b%26c. The pairs follow the map's iteration order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the server's reply {"code", "des", "result"}: a code above 0 hands "result" on, an
     * unreadable reply asks the user to log in, any other code shows "des".
     */
    public abstract static class JsonCallback implements ResponseCallback {
        protected abstract void onSuccess(String result);

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing "code" defaults to 1 and so counts as success. {"code":0,"des":"x"}
                // shows x, while {"code":0} with no des shows nothing.
                if (json.optInt("code", 1) > 0) {
                    onSuccess(json.optString("result"));
                } else if (!TextUtils.isEmpty(json.optString("des"))) {
                    ToastUtils.show(json.optString("des"));
                }
            } catch (JSONException e) {
                ToastUtils.show(R.string.need_log_in);
            }
        }
    }
}
