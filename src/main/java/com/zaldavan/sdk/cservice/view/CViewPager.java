package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.p.a.d;

/**
 * Pager of the picture preview.
 */
public class CViewPager extends d {
    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
