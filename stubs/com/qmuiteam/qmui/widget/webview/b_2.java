// Stand-in for QMUI's web view client: a plain WebViewClient keeping the two flags it is built with.
package com.qmuiteam.qmui.widget.webview;

import android.webkit.WebViewClient;

public class b_2 extends WebViewClient {
    protected final boolean topBarOverlay;
    protected final boolean flag;

    public b_2(boolean topBarOverlay, boolean flag) {
        this.topBarOverlay = topBarOverlay;
        this.flag = flag;
    }
}
