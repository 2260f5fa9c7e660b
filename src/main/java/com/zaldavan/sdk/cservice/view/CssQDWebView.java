package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;

/**
 * The SDK's web view for article and FAQ pages.
 */
public class CssQDWebView extends QMUIWebView {

    public CssQDWebView(Context context) {
        this(context, null);
    }

    public CssQDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
