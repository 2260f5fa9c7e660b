/*
 * Shows one FAQ answer and collects a solved or unsolved vote for it. Intent extras supply the FAQ
 * id, the title and an optional submit id. initView hides the answer views and the vote bar, then
 * loadData fetches the detail through ChatApi, and showContent renders it either as scrollable
 * text or as a URL in the WebView. While the WebView loads, its client callbacks post messages to
 * ProgressHandler, which animates the progress bar and hides it when the page is done. A vote goes
 * to ChatApi.evaluateFaq, and whether submitId is set decides if the page returns a result, shows
 * a toast, or turns the unsolved button into a link to the feedback page.
 */
package com.zaldavan.sdk.cservice.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.model.FaqDetail;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaldavan.sdk.cservice.util.ToastHelper;
import com.zaldavan.sdk.cservice.view.CssQDWebView;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;

/**
 * 帮助中心内容页。
 * 在该页面中会异步请求该条Faq的内容，然后做相应的根据content type的渲染。
 * content type为text时显示文本，其他类型用WebView加载。
 * 反馈已解决或者未解决。
 */
public class FaqDetailActvity extends BaseActivity {

    private String faqId; // faq id
    private String question;// 问题的标题
    private TextView statusText;
    private FaqDetail faqItem;// faq内容
    private CssQDWebView webView;
    private RelativeLayout bottomLayout;
    private TextView answerText;
    /**
     * unsolvedButton starts as the unsolved vote; after an unsolved vote with no submitId,
     * showFeedbackButton restyles it and gives it a new click action.
     */
    private CssRoundBtn unsolvedButton, solvedButton;
    private ProgressHandler progressHandler;
    private ProgressBar progressBar;
    /**
     * Message codes handled by ProgressHandler: STATE_LOADING animates toward a target, and
     * STATE_DONE hides and resets the bar.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_DONE = 1;
    private LinearLayout loadingLayout;
    /**
     * Non-empty when the page was opened with EXTRA_SUBMIT_ID. In that case a solved vote is
     * reported back through setResult and an unsolved vote closes the page at once.
     */
    private String submitId = "";
    private boolean progressFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void readIntentExtras() {
        faqId = getIntent().getStringExtra(Constants.EXTRA_FAQ_ID);
        question = getIntent().getStringExtra(Constants.EXTRA_FAQ_TITLE);
        // getStringExtra yields null for an absent key. submitId is only tested with
        // TextUtils.isEmpty, which treats null the same as empty.
        submitId = getIntent().getStringExtra(Constants.EXTRA_SUBMIT_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faq_detail_actvity;
    }

    @Override
    public void initView() {
        super.initView();

        setTitleVisible(true);
        //标题显示的处理
        if (question.length() >= 60) {//字符串多余60个时字符换行显示
            // Breaks the title after the 60th character. A 75-character title becomes characters
            // 0–59, a newline, then characters 60–74. A title of exactly 60 characters gets a
            // trailing newline and an empty second part.
            question = question.substring(0, 60) + "\n" + question.substring(60, question.length());
        }
        setTopBarTitle(true, question);//设置默认标题栏的内容
        answerText = findViewById(R.id.css_answer);
        answerText.setMovementMethod(ScrollingMovementMethod.getInstance());//让textview支持滚动
        // The answer text, the vote bar and the WebView all start hidden; loadFaqDetail and
        // showContent decide which of them appear once the detail arrives.
        answerText.setVisibility(View.GONE);
        //未解决按钮的处理
        unsolvedButton = findViewById(R.id.css_rl_unsolveqa);
        statusText = findViewById(R.id.css_hint);
        // 反馈按钮所在容器
        bottomLayout = findViewById(R.id.css_bottom_rl);
        bottomLayout.setVisibility(View.GONE);
        // This first listener sends an unsolved vote; showFeedbackButton may later replace it.
        unsolvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation(false);//提交反馈结果
            }
        });
        //已解决按钮的处理
        solvedButton = findViewById(R.id.css_rl_solveqa);
        solvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation(true);
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        // Created on the UI thread inside initView, so the no-argument Handler binds to that
        // thread's looper and handleMessage can touch progressBar directly. The WebView callbacks
        // read its progressValue, so initView must run before any page load.
        progressHandler = new ProgressHandler();
        loadingLayout = findViewById(R.id.css_loading_layout);
        webView = findViewById(R.id.css_web);
        webView.setVisibility(View.GONE);
    }


    /**
     * 加载html页面
     */
    private void loadWebContent(String url) {
        //配置web参数，加载进度控制
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //最新进度比现在的大才会刷新
                if (newProgress > progressHandler.progressValue) {
                    // Each accepted step animates over 100 ms. For example, after the 30 start
                    // step, a report of 20 is dropped, and a report of 55 restarts the animation
                    // toward 55.
                    sendProgressMessage(FaqDetailActvity.STATE_LOADING, newProgress, 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                //不支持全屏自定义视图，直接结束
                callback.onCustomViewHidden();
            }
        });
        webView.setWebViewClient(new com.qmuiteam.qmui.widget.webview.QMUIWebViewClient(false, true) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressHandler.progressValue == 0) {//第一次加载起始进度需要设置
                    // progressValue is 0 only before the first step or after STATE_DONE resets it.
                    // In that case the bar gets an initial jump to 30 over 500 ms, so it moves
                    // before real progress arrives.
                    sendProgressMessage(FaqDetailActvity.STATE_LOADING, 30, 500);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // STATE_DONE ignores arg1 and arg2, so this hides and resets the bar at once, even
                // while an animation toward 100 is still running. A delayed STATE_DONE from the
                // animator listener can arrive later and repeat the same reset.
                sendProgressMessage(FaqDetailActvity.STATE_DONE, 100, 0);
            }
        });
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setDisplayZoomControls(false);//不显示缩放按钮

        // url is the FAQ content string itself, passed here by showContent when the type is not
        // text.
        webView.loadUrl(url);
    }

    /**
     * 发送加载进度控制消息
     */
    private void sendProgressMessage(int what, int progress, int duration) {
        // what carries the state code, arg1 the target progress from 0 to 100, and arg2 the
        // animation length in milliseconds. The message is sent without delay.
        Message msg = new Message();
        msg.what = what;

        msg.arg1 = progress;
        msg.arg2 = duration;
        progressHandler.sendMessage(msg);
    }

    /**
     * 自定义进度条消息，通过handler控制progressBar变化
     */
    private class ProgressHandler extends Handler {
        private ObjectAnimator progressAnimator;
        /**
         * Last target progress. A value of 0 means idle, and onPageStarted uses it to decide
         * whether to send the initial 30 step; onProgressChanged compares new reports against it.
         */
        private int progressValue;
        private int duration;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_LOADING:
                    progressFinished = false;
                    progressValue = msg.arg1;
                    duration = msg.arg2;
                    progressBar.setVisibility(View.VISIBLE);
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        //如果上次进度未完成停止，保证进度条的动画跟最新进度的效果
                        progressAnimator.cancel();
                    }
                    // Animates the bar's progress property from its current value to the new
                    // target, so consecutive steps continue from where the previous animation
                    // stopped.
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressValue);
                    progressAnimator.setDuration(duration);
                    progressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //进度条走到100后延时0.5秒消失不可见
                            if (progressBar.getProgress() == 100) {
                                // Posted back to this same handler 500 ms later, where it runs the
                                // STATE_DONE branch. ValueAnimator.cancel also fires
                                // onAnimationEnd, so a cancelled run whose bar already reads 100
                                // schedules this as well.
                                sendEmptyMessageDelayed(FaqDetailActvity.STATE_DONE, 500);
                            }
                        }
                    });
                    progressAnimator.start();
                    break;
                case STATE_DONE://一般最后一个进度完成后一段时间后执行
                    // Resetting progressValue to 0 lets the next onPageStarted send its 30 start
                    // step again.
                    progressValue = 0;
                    duration = 0;
                    progressBar.setProgress(0);//要进去设置一次才会马上生效
                    progressBar.setVisibility(View.GONE);
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                    }
                    // A new animator that was never started replaces the old one and has no
                    // listener. Nothing stored here can queue another delayed STATE_DONE, and a
                    // later isRunning check sees it as idle.
                    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0);
                    progressAnimator.setDuration(0);
                    progressAnimator.removeAllListeners();
                    progressFinished = true;
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void loadData() {
        loadFaqDetail();
    }

    /**
     * 显示loading层。
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isShown is false while the view or any ancestor is hidden or detached, so the
                // layer is only set VISIBLE when it is not already on screen. runOnUiThread lets
                // API callbacks call this from any thread.
                if (!loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏loading层。
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 提交Faq详情解决和未解决的反馈结果。
     */
    private void submitEvaluation(final boolean solved) {
        // The loading layer stays up until the API answers. The success path posts its view work
        // through runOnUiThread because the reply may arrive off the UI thread.
        showLoading();
        ChatApi.evaluateFaq(faqId, solved, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (solved) {
                            statusText.setText(R.string.css_string_thanks_for_evaluate);
                            bottomLayout.setVisibility(View.GONE);
                            // With no submitId the user only gets a toast. With a submitId,
                            // setSubmitResult stores the vote in the result intent before finish
                            // returns to the caller.
                            if (TextUtils.isEmpty(submitId)) {
                                ToastHelper.showToast(getResources().getString(R.string.css_string_thanks_for_evaluate));//弹出Toast提示
                            } else {
                                setSubmitResult(solved);
                            }

                            finish();
                        } else {//未解决的处理
                            // Without a submitId the page stays open: the hint text changes, the
                            // bar is shown with the solved button hidden, and the unsolved button
                            // becomes a link to the feedback page.
                            if (TextUtils.isEmpty(submitId)) {
                                statusText.setText(R.string.css_text_hint_nohelp);
                                bottomLayout.setVisibility(View.VISIBLE);
                                solvedButton.setVisibility(View.GONE);//只显示未解决的提交方式
                                showFeedbackButton();
                            } else {//未解决是直接提交后返回
                                ToastHelper.showToast(getResources().getString(R.string.css_string_thanks_for_evaluate));//弹出Toast提示
                                finish();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String error, int code) {
                // hideLoading posts to the UI thread, so it can be called from this callback
                // whichever thread runs it.
                hideLoading();
                showErrorCode(code);
            }
        });
    }

    /**
     * 显示意见反馈按钮，点击进入意见反馈页面。
     */
    private void showFeedbackButton() {
        // Restyles the same button with the theme color, white text and no icon. Its vote listener
        // is replaced, so the next click opens FeedBackActivity instead of sending another
        // evaluation.
        unsolvedButton.setBackground(getResources().getDrawable(R.drawable.css_shape_rounded_bg_whitesolied_blueline));
        unsolvedButton.setBackgroundColors(Colors.getThemeColor(), Colors.getThemeColor());
        unsolvedButton.setText(getResources().getString(R.string.css_string_feedback_new));
        unsolvedButton.setContentTextColor(Color.WHITE);
        unsolvedButton.setImgVisible(View.GONE);
        unsolvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaqDetailActvity.this, FeedBackActivity.class);
                startActivity(intent);
                // This page closes once the feedback page opens, so Back from there does not
                // return here.
                finish();
            }
        });
    }

    //设置返回结果，携带是否已解决
    private void setSubmitResult(boolean solved) {
        // The intent only carries result data and is never started. The caller receives result
        // code 6001, with EXTRA_EVALUATED holding the solved flag.
        Intent intent = new Intent(this, SubmitSuccessActivity.class);
        intent.putExtra(Constants.EXTRA_EVALUATED, solved);
        setResult(6001, intent);
    }

    /**
     * 加载Faq内容。
     */
    private void loadFaqDetail() {
        showLoading();
        ChatApi.getFaqDetail(this, faqId, new ApiCallback<FaqDetail>() {
            @Override
            public void onSuccess(final FaqDetail item) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A null detail leaves every content view hidden and shows the generic
                        // system error.
                        if (item == null) {
                            showErrorMessage(getResources().getString(R.string.css_string_system_error));
                            return;
                        }
                        faqItem = item;
                        // Empty or null content hides the answer and the vote bar, so an empty
                        // answer cannot be voted on.
                        if (!TextUtils.isEmpty(faqItem.content)) {
                            showContent(faqItem.type);
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            answerText.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(String error, int code) {
                hideLoading();
                showErrorCode(code);
            }
        });
    }

    /**
     * 根据不同的type处理内容。
     */
    private void showContent(String type) {
        // Only the exact string "text" shows the content as plain text. Any other type treats the
        // content as a URL for the WebView.
        if (type.equals("text")) {
            answerText.setText(faqItem.content);
            answerText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            answerText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadWebContent(faqItem.content);
        }
    }
}
