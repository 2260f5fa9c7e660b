// Stand-in for QMUI's web view container: a FrameLayout holding one web view.
package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

public class QMUIWebViewContainer extends android.widget.FrameLayout {
    private a_2 webView;

    public QMUIWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the web view, filling the container. */
    public void a(a_2 webView, boolean topOverlay) {
        this.webView = webView;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomOnScrollChangeListener(a_2.b_2 listener) {
        webView.scrollListener = listener;
    }

    public void destroy() {
        removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
    }
}
