/*
 * Gives a ViewPager one ImageView per image string, loaded through the shared image engine, and
 * takes each page's view out of the pager when the pager drops it.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaldavan.sdk.cservice.engine.ImageLoader;

import java.util.ArrayList;

/**
 * One page per image of the preview.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> images;

    public PreviewPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is built for each page; nothing is recycled.
        ImageView view = new ImageView(context);
        ImageLoader.getImageEngine().loadImage(context, images.get(position), view);
        container.addView(view);
        // The view itself is the page key, so destroyItem can cast it back and remove it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }
}
