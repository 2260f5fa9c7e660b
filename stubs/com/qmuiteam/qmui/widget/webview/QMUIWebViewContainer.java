// Stand-in for QMUI's web view container: a FrameLayout holding one web view.
package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

public class QMUIWebViewContainer extends android.widget.FrameLayout {
    private QMUIWebView webView;

    public QMUIWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the web view, filling the container. */
    public void addWebView(QMUIWebView webView, boolean needDispatchSafeAreaInset) {
        this.webView = webView;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomOnScrollChangeListener(QMUIWebView.OnScrollChangeListener listener) {
        webView.scrollListener = listener;
    }

    public void destroy() {
        removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
    }
}
