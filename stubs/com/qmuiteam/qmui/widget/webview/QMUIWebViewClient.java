// Stand-in for QMUI's web view client: a plain WebViewClient; it does not use its two flags.
package com.qmuiteam.qmui.widget.webview;

import android.webkit.WebViewClient;

public class QMUIWebViewClient extends WebViewClient {
    public QMUIWebViewClient(boolean needDispatchSafeAreaInset, boolean disableVideoFullscreenBtnAlways) {
    }
}
