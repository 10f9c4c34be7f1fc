/*
 * Full-screen pager that shows the images whose URLs arrive in intent_images, opening at
 * intent_position with a dot indicator kept in step. The status bar is hidden through the base
 * class's bar config, and back finishes the page at once.
 */
package com.tortelix.appphoto.lactivity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.adapter.ImagePagerAdapter;
import com.tortelix.appphoto.lview.viewpagerindicator.CirclePageIndicator;
import com.tortelix.appphoto.lview.viewpagerindicator.HackyViewPager;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class GestureImagePagerActivity extends BaseActivityForPrivacy {

    private HackyViewPager viewPager;
    private CirclePageIndicator mIndicator;

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                //隐藏状态栏
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .transparentNavigationBar()
                .fitsSystemWindows(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gesture_view_pager);
        Bundle bundle = getIntent().getExtras();
        // The extras bundle must be present; the position defaults to 0 when missing.
        String[] imageUrls = bundle.getStringArray("intent_images");
        int position = bundle.getInt("intent_position", 0);
        viewPager = findViewById(R.id.gesture_image_viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls, this));
        viewPager.setCurrentItem(position);
        mIndicator = findViewById(R.id.indicator);
        // The pager and the indicator are both set to the start position, so the highlighted dot
        // matches the first page shown.
        mIndicator.setViewPager(viewPager);
        mIndicator.setCurrentItem(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event finishes the page; held-key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
