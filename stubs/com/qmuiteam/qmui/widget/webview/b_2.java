// Stand-in for QMUI's web view client: a plain WebViewClient; it does not use its two flags.
package com.qmuiteam.qmui.widget.webview;

import android.webkit.WebViewClient;

public class b_2 extends WebViewClient {
    public b_2(boolean topBarOverlay, boolean flag) {
    }
}
