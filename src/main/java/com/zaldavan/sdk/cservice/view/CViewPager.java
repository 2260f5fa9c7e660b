/*
 * A plain ViewPager subclass that adds only the constructor used when the view is inflated from
 * XML.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the picture preview.
 */
public class CViewPager extends ViewPager {
    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
