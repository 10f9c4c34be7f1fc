/*
 * Shows a full-screen promotional image passed as intent_adv_pic, sized to the screen, and closes
 * itself afterwards. If the image fails to load, the page closes at once; if it loads, an enter
 * animation runs and the page closes when it ends. Tapping the image closes the page and opens
 * WebViewActivity with intent_url, tapping the surrounding container just closes it, and the back
 * key is ignored throughout.
 */
package com.tortelix.appphoto.lactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lutil.DialogFactory;

/**
 * 引导页。
 */
public class GuideActivity extends BaseActivityForPrivacy {

    private ImageView imageView;
    private LinearLayout container;
    private String advPic;
    private String url;

    private void playEnterAnimation() {
        Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_guide);
        imageView.startAnimation(enterAnimation);
        // The listener is attached after startAnimation; its end callback is what closes the page
        // when nobody taps.
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                finishGuide();
            }
        });
    }

    private void finishGuide(){
        finish();
        // Passing 0, 0 removes the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_guide);
        imageView = findViewById(R.id.iv_pic);
        container = findViewById(R.id.container);
        advPic = getIntent().getStringExtra("intent_adv_pic");
        url = getIntent().getStringExtra("intent_url");
        // Skips the image request if the activity is already closing.
        if (!isFinishing()) {
            Glide.with(mContext).load(advPic).asBitmap().centerCrop().dontAnimate()
                    .override(DialogFactory.getScreenWidth(mContext), DialogFactory.getScreenHeight(mContext))
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            finishGuide();
                            // Returning false leaves Glide's default failure handling on the
                            // target in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Click handlers are installed only once the image is ready, so taps
                            // before then do nothing.
                            playEnterAnimation();
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finishGuide();
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("intent_url", url);
                                    startActivity(intent);
                                }
                            });
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finishGuide();
                                }
                            });
                            // Returning false lets Glide still place the bitmap into imageView.
                            return false;
                        }
                    }).into(imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键
        return true;
    }
}
