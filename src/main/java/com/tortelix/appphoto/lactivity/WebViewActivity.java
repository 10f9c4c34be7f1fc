/*
 * Displays the URL passed as the "intent_url" extra in a WebView under the shared toolbar.
 */
package com.tortelix.appphoto.lactivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tortelix.appphoto.R;

/**
 * Shows the page at "intent_url"; the toolbar arrow closes it.
 */
public class WebViewActivity extends BaseActivityForPrivacy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // The page is loaded in onCreate, so a recreated activity, for example after rotation,
        // loads it again from the start.
        webView.loadUrl(getIntent().getStringExtra("intent_url"));
    }
}
