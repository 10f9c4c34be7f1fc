/*
 * A page for writing advice: the toolbar's right-hand text sends the trimmed text of the edit box
 * to XMAddAdvice.ashx, signed with the saved user id and the current time. On success it shows a
 * toast and closes the page. On failure JsonCallback shows its own toasts and the page stays open.
 */
package com.tortelix.appphoto.lactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lutil.HttpUtils;
import com.tortelix.appphoto.lutil.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's advice to the server.
 */
public class AdviceActivity extends BaseActivityForPrivacy {
    private EditText editAdvice;

    private void sendAdvice() {
        String content = editAdvice.getText().toString().trim();
        // Blank or all-whitespace input sends nothing and gives no feedback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String timestamp = "" + System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("userid", mUserId);
        // The token is built from the same timestamp string that is sent in the request, so both
        // must come from this one value.
        params.put("token", SignUtils.sign(timestamp, mUserId));
        params.put("content", content);
        HttpUtils.post(mContext, "XMAddAdvice.ashx", params, new HttpUtils.JsonCallback() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(R.string.advice_sent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        toolbar_title.setText(R.string.advice);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.send);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        editAdvice = findViewById(R.id.edit_advice);
        toolbar_iv_left.setOnClickListener(view -> finish());
        toolbar_tv_right.setOnClickListener(view -> sendAdvice());
    }
}
