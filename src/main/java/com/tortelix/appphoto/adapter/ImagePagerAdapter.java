/*
 * Feeds a ViewPager one ImageView per entry of imageUrls, each filled by Glide. Pages are built
 * when the pager asks for them and removed when it drops them, and the view itself serves as the
 * page key.
 */
package com.tortelix.appphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

/**
 * One page an image, loaded by Glide from a URL or a file path.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final String[] imageUrls;
    private final Context context;

    public ImagePagerAdapter(String[] imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a fresh view and nothing is reused, so destroyItem only has to detach it.
        ImageView imageView = new ImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(imageUrls[position]).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole test.
        return view == object;
    }
}
