/*
 * Lists the advice the user has sent. onCreate attaches an empty adapter first, then posts a
 * signed request to XMGetAdviceList.ashx. The reply's "result" is read as a JSON array of strings
 * and appended, so the list fills in once the reply arrives.
 */
package com.tortelix.appphoto.lactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lutil.HttpUtils;
import com.tortelix.appphoto.lutil.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The advice the user has sent, from the server.
 */
public class MyFeedBackActivity extends BaseActivityForPrivacy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed_back);
        toolbar_title.setText(R.string.my_feed_back);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_iv_left.setOnClickListener(view -> finish());
        // Created before the request so the callback can fill it, and final so the anonymous class
        // below can capture it.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view_advice)).setAdapter(adapter);

        String timestamp = "" + System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("userid", mUserId);
        params.put("token", SignUtils.sign(timestamp, mUserId));
        HttpUtils.post(mContext, "XMGetAdviceList.ashx", params, new HttpUtils.JsonCallback() {
            @Override
            protected void onSuccess(String result) {
                // addAll notifies the ListView itself, so no separate refresh is needed.
                adapter.addAll(JSON.parseArray(result, String.class));
            }
        });
    }
}
