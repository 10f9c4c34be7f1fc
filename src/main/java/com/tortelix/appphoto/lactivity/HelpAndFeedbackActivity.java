/*
 * Adds feedback entry points on top of WebViewActivity: a toolbar text button that opens
 * MyFeedBackActivity, and an advice panel, made visible here, that opens AdviceActivity.
 */
package com.tortelix.appphoto.lactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tortelix.appphoto.R;

public class HelpAndFeedbackActivity extends WebViewActivity {
    private LinearLayout adviceLayout;

    private void findById() {
        toolbar_tv_right.setText(R.string.my_feed_back);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        adviceLayout = findViewById(R.id.advice_layout);
        adviceLayout.setVisibility(View.VISIBLE);
    }

    private void onClickListener() {
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyFeedBackActivity.class);
                startActivity(intent);
            }
        });
        adviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AdviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the toolbar fields and advice_layout can already be found.
        findById();
        onClickListener();
    }
}
