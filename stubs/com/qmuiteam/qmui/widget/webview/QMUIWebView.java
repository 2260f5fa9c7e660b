// Stand-in for QMUI's web view: a WebView that reports scrolling to a listener.
package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class QMUIWebView extends WebView {
    OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int l, int t, int oldl, int oldt);
    }

    public QMUIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
