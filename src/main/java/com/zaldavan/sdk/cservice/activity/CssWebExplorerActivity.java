/*
 * Shows one article in an in-app browser: it reads an article id and a title from the launching
 * intent, fetches the article through ChatApi behind a loading dialog, and loads the returned
 * content string as the web view's URL. It relies on readIntentExtras and initView having run
 * before loadData, because the request needs articleId and building the web view needs the
 * container, top bar and progress handler. Page events from the chrome client and the web view
 * client become messages to ProgressHandler, which animates the progress bar and shares its
 * progress value with both clients. Closing always returns a result carrying the close action and
 * the article id.
 */
package com.zaldavan.sdk.cservice.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.model.ContentInfo;
import com.zaldavan.sdk.cservice.view.CssQDWebView;
import com.qmuiteam.qmui.util.QMUILangHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import static com.zaldavan.sdk.cservice.common.Constants.EXTRA_MSG_ID;
import static com.zaldavan.sdk.cservice.common.Constants.EXTRA_RESULT_ACTION;
import static com.zaldavan.sdk.cservice.common.Constants.EXTRA_RESULT_ARTICLE_ID;
import static com.zaldavan.sdk.cservice.common.Constants.EXTRA_MSG_TITLE;
import static com.zaldavan.sdk.cservice.common.Constants.RESULT_ACTION_CLOSE;

public class CssWebExplorerActivity extends BaseActivity {
    /**
     * Built only once the article has loaded, in initWebView, and set back to null in onDestroy.
     */
    protected CssQDWebView webView;
    private ProgressHandler progressHandler;

    private QMUITipDialog loadingDialog;
    private String title;
    /**
     * Replaced in readIntentExtras by the intent extra, which is null when the extra is missing.
     */
    private String articleId = "";

    QMUITopBarLayout topBar;
    ProgressBar progressBar;
    QMUIWebViewContainer webViewContainer;
    private String url;//原始url
    private boolean progressFinished = false;//progressbar消息完成
    private boolean urlNeedsDecode = false;//url是否需要decode


    /**
     * Subclass hook; the answer sets the container's top margin and fitsSystemWindows, and is
     * passed to CssWebViewClient.
     */
    protected boolean isTopBarOverlay() {
        return false;
    }

    /**
     * Subclass hook called after the clients are set but before loadUrl, so an override can still
     * configure the web view before the page loads.
     */
    protected void onWebViewBound(QMUIWebViewContainer webViewContainer, QMUIWebView webView) {
    }

    protected void onWebScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    protected void readIntentExtras() {
        title = getIntent().getStringExtra(EXTRA_MSG_TITLE);
        articleId = getIntent().getStringExtra(EXTRA_MSG_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_webexplorer;
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.topbar);
        webViewContainer = findViewById(R.id.webview_container);
        progressBar = findViewById(R.id.progress_bar);

        initTopBar();
        progressHandler = new ProgressHandler();
    }

    @Override
    public void loadData() {
        requestContent();
    }

    protected void initTopBar() {
        topBar.addLeftImageButton(R.drawable.css_icon_close_small,R.drawable.css_icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitle(title);
    }

    @Override
    public void finish() {
        // Every way out of the screen, the close button included, passes through here, so the
        // caller always gets the close action and the article id under result code 19.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_RESULT_ACTION,RESULT_ACTION_CLOSE);
        resultIntent.putExtra(EXTRA_RESULT_ARTICLE_ID,articleId);
        setResult(19,resultIntent);
        super.finish();
    }

    protected void initWebView() {
        webView = new CssQDWebView(this);
        boolean topOverlay = isTopBarOverlay();

        webViewContainer.addWebView(webView, topOverlay);
        webViewContainer.setCustomOnScrollChangeListener(new QMUIWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int l, int t, int oldl, int oldt) {
                onWebScrollChanged(l, t, oldl, oldt);
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webViewContainer.getLayoutParams();
        webViewContainer.setFitsSystemWindows(!topOverlay);
        // With no overlay the content starts below the top bar, pushed down by the theme's
        // qmui_topbar_height; with an overlay it starts at the very top.
        layoutParams.topMargin = topOverlay ? 0 : QMUIResHelper.getAttrDimen(this, R.attr.qmui_topbar_height);
        webViewContainer.setLayoutParams(layoutParams);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //sent progress message
                if (newProgress > progressHandler.progress) {
                    sendProgressMessage(MSG_PROGRESS_START, newProgress, 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reads the title from the view rather than from the parameter; the private
                // setTitle below skips null or empty titles, so the previous title stays.
                CssWebExplorerActivity.this.setTitle(view.getTitle());
            }

            // Reports the custom view as hidden at once, so no full-screen view is ever shown.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 视频全屏
                callback.onCustomViewHidden();
            }
        });

        webView.setWebViewClient(createWebViewClient());
        webView.requestFocus(View.FOCUS_DOWN);
        //hidden `+` `-`
        disableZoomControls(webView);

        onWebViewBound(webViewContainer, webView);

        webView.loadUrl(url);
    }


    private void setUrl(String url) {
        if (urlNeedsDecode) {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // keep the undecoded url
            }
            this.url = url;
        } else {
            this.url = url;
        }
    }

    protected QMUIWebViewClient createWebViewClient() {
        return new CssWebViewClient(isTopBarOverlay());
    }

    protected class CssWebViewClient extends QMUIWebViewClient {

        public CssWebViewClient(boolean topBarOverlay) {
            super(topBarOverlay, true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A page title is used only while no title has been set; once setTitle stores a
            // non-empty title, these page callbacks stop replacing it.
            if (QMUILangHelper.isNullOrEmpty(title)) {
                CssWebExplorerActivity.this.setTitle(view.getTitle());
            }
            // While idle (target 0), the bar is first moved to 30 over 500 ms so some progress
            // shows before the chrome client reports any.
            if (progressHandler.progress == 0) {
                sendProgressMessage(MSG_PROGRESS_START, 30, 500);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The finish message ignores its progress and duration arguments; the handler resets
            // and hides the bar at once.
            sendProgressMessage(MSG_PROGRESS_FINISH, 100, 0);
            if (QMUILangHelper.isNullOrEmpty(title)) {
                CssWebExplorerActivity.this.setTitle(view.getTitle());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) loadingDialog.dismiss();
        // Pairs with the isDestroyed check in requestContent, which stops a late response from
        // building a web view after this teardown.
        webViewContainer.destroy();
        webView = null;
    }


    /**
     * Only hides the on-screen zoom buttons and leaves the other zoom settings as they are.
     */
    public static void disableZoomControls(WebView webView) {
        webView.getSettings().setDisplayZoomControls(false);
    }

    private static final int MSG_PROGRESS_START = 0;
    private static final int MSG_PROGRESS_FINISH = 1;

    /**
     * Runs on the looper of the thread that created it in initView, so its animations start on
     * that thread wherever the messages were sent from.
     */
    private class ProgressHandler extends android.os.Handler {

        /**
         * Target of the latest start message, reset to 0 by finish; both web clients read it to
         * decide what to send.
         */
        private int progress;
        private int mDuration;
        private ObjectAnimator progressAnimator;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_START: {
                    progressFinished = false;
                    progress = msg.arg1;
                    mDuration = msg.arg2;
                    progressBar.setVisibility(View.VISIBLE);
                    // Cancels the running animation before replacing it, so two animators never
                    // drive the bar at the same time.
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                    }
                    // With a single value the animator runs from the bar's current progress to the
                    // target, so each new report continues from wherever the bar stands.
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progress});
                    progressAnimator.setDuration(mDuration);
                    progressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a bar that really reached 100 queues the finish, 500 ms later,
                            // so the full bar stays visible for a moment before it is hidden.
                            if (progressBar.getProgress() == 100) {
                                sendEmptyMessageDelayed(MSG_PROGRESS_FINISH, 500);
                            }
                        }
                    });
                    progressAnimator.start();
                }
                break;
                case MSG_PROGRESS_FINISH: {
                    // Going back to 0 lets the next onPageStarted show its initial 30 again.
                    progress = 0;
                    mDuration = 0;
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                    }
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{0});
                    progressAnimator.setDuration(0);
                    // The replacement animator has no listeners and is never started, so it holds
                    // no pending finish.
                    progressAnimator.removeAllListeners();
                    progressFinished = true;
                }
                break;
            }
        }
    }

    private void sendProgressMessage(int msgCode, int progress, int duration) {
        Message msg = new Message();
        msg.what = msgCode;
        msg.arg1 = progress;
        msg.arg2 = duration;
        progressHandler.sendMessage(msg);
    }

    /**
     * Overloads Activity.setTitle for String arguments and keeps the top bar and the title field
     * in step.
     */
    private void setTitle(String title) {
        if (title == null || title.equals("")) {
            return;
        }
        this.title = title;
        topBar.setTitle(this.title);
    }

    /**
     * Posts to the UI thread and expects showLoading to have created loadingDialog first.
     */
    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call, and loadingDialog refers to the latest one.
                loadingDialog =
                        new QMUITipDialog.Builder(CssWebExplorerActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord(getResources().getString(R.string.css_string_loading))
                                .create();
                loadingDialog.show();
            }
        });
    }

    private void requestContent() {
        showLoading();
        // Callbacks may arrive off the UI thread, which is why every view change below goes
        // through runOnUiThread.
        ChatApi.getArticle(articleId, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The API result is cast to ContentInfo, and a null result is handled in
                // onContentLoaded.
                onContentLoaded((ContentInfo) obj);
            }

            @Override
            public void onFail(String message, int code) {
                dismissLoading();
                showErrorCode(code);
            }

            private void onContentLoaded(final ContentInfo contentInfo) {
                dismissLoading();
                // A null result shows the system error message and builds no web view.
                if (contentInfo == null) {
                    showErrorMessage(getResources().getString(R.string.css_string_system_error));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen closed while the request was under way builds no web view.
                            if (isDestroyed()) return;
                            // The content string is what initWebView passes to loadUrl.
                            url = contentInfo.content;
                            initWebView();
                            // An article title replaces the intent title only when non-empty, and
                            // it is applied after the web view exists.
                            if (!TextUtils.isEmpty(contentInfo.title)) {
                                setTitle(contentInfo.title);
                            }
                        }
                    });
                }
            }
        });
    }
}
