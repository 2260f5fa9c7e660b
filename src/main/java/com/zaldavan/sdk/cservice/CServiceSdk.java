/*
 * Sets up the customer-service SDK behind a static flag: initSdk checks its arguments, then init
 * stores the product id and context in Colors, registers the context with the picture library,
 * checks for the analysis SDK and starts two requests whose results fill Colors. Every init
 * outcome reaches the caller through notifyInitCallback on the UI thread. feedback opens the FAQ
 * screen only while the flag is set and Colors reports feedback enabled. setNewReplayCallback
 * needs an analysis user id before it hands the callback to ChatApi.
 */
package com.zaldavan.sdk.cservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltavik.sdk.ALYAnalysis;
import com.zaldavan.sdk.cservice.common.util.SdkLogger;
import com.zaldavan.sdk.cservice.common.util.LogUtil;
import com.zaldavan.sdk.cservice.common.util.ThreadUtil;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.api.ApiCallback;
import com.zaldavan.sdk.cservice.api.ChatApi;
import com.zaldavan.sdk.cservice.callback.UnreadCallback;
import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.model.ProductUIConfig;
import com.zaldavan.sdk.cservice.state.NetworkState;
import com.zaldavan.sdk.cservice.util.AnalysisHelper;
import com.zaldavan.sdk.cservice.util.Colors;
import com.zaldavan.sdk.cservice.util.StartupCheck;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CServiceSdk {

    /**
     * Stays false if the analysis SDK is missing, and goes back to false when a request or an
     * exception fails the init, so initSdk can be called again.
     */
    private static boolean sHasInited = false;


    /**
     * 初始化CServiceSdk。此方法是接入方【必须调用】的方法
     * @param context 应用上下文
     * @param productId 接入方的产品ID
     * @param callback CServiceSdk初始化的回调
     */
    public static void initSdk(final Context context, String productId, final InitCallback callback) {
        // A null context returns without calling the callback, so a caller waiting on InitCallback
        // gets no answer.
        if (context == null) {
            SdkLogger.warn("context is null, can't init CServiceSdk.");
            return;
        }
        // TextUtils.isEmpty covers both null and "", and this case also returns without calling
        // the callback.
        if (TextUtils.isEmpty(productId)) {
            SdkLogger.warn("productId is null, can't init CServiceSdk.");
            return;
        }
        init(context, productId, callback);
    }

    /**
     * 添加额外消息，使用Map保存的键值对
     * @param msg 扩展字段
     */
    public static void addExtraMsg(Map msg) {
        // A null or empty map is dropped here, so Colors only ever receives maps with at least one
        // entry.
        if (msg == null || msg.size() < 1) {
            return;
        }
        Colors.addExtraMsg(msg);
    }

    private static void init(final Context context, String productId, final InitCallback callback) {
        // A repeat call while the flag is set returns silently with no callback, even while the
        // two requests are still pending, because the flag is set before they answer.
        if (sHasInited) {
            return;
        }

        // Product id and context are stored before the analysis check, so they stay set even when
        // init fails there.
        Colors.setProductId(productId);
        Colors.setContext(context);

        // The anonymous IApp captures the context passed to init, and the picture library reads it
        // through getAppContext.
        PictureAppMaster.getInstance().setApp(new IApp() {
            @Override
            public Context getAppContext() {
                return context;
            }
        });

        try {
            if (!AnalysisHelper.isAnalysisSdkAvailable()) {
                SdkLogger.warn("missed alynasis SDK, can't init CServiceSdk.");
                notifyInitCallback(callback, false, "missed alynasis SDK, can't init CServiceSdk.");
                return ;
            }

            // The startup check runs before refreshState, and the flag is set before the network
            // requests. A failed request clears it again.
            if (StartupCheck.isRequired()) {
                StartupCheck.perform();
            }
            AnalysisHelper.refreshState();
            sHasInited = true;

            // The callback fires once: success when both requests have succeeded, failure on the
            // first that fails. pending counts the requests left, and is negative once one has
            // failed.
            final AtomicInteger pending = new AtomicInteger(2);
            ChatApi.getFaqCategories(new ApiCallback<List<FaqCategory>>() {
                @Override
                public void onSuccess(List<FaqCategory> result) {
                    Colors.setFaqCategories(result);
                    // Worked case: pending starts at 2, the categories succeed and it drops to 1,
                    // then the UI config succeeds and it drops to 0, so success fires once; had a
                    // failure first set it to -1, a later success gives -2 and nothing fires.
                    if (pending.decrementAndGet() == 0) notifyInitCallback(callback, true, "");
                }

                @Override
                public void onFail(String errorMsg, int code) {
                    // getAndSet marks the failure and reads the old value in one step, so a second
                    // failure sees -1 and is dropped.
                    if (pending.getAndSet(-1) > 0) initFailed(callback, "failed to init CServiceSdk error msg: " + errorMsg + " code : " + code);
                }
            });
            ChatApi.getProductUIConfig(new ApiCallback<ProductUIConfig>() {
                @Override
                public void onSuccess(ProductUIConfig result) {
                    LogUtil.debug("onSuccess in getProductUIConfig" + result);
                    // A null config falls back to the default theme color with WEAK network state,
                    // while a non-null config with no networkState gets NORMAL.
                    if (result == null) {
                        Colors.setThemeColor("#3291F8");
                        Colors.setNetworkState(NetworkState.WEAK);
                    } else {
                        Colors.setThemeColor(TextUtils.isEmpty(result.themeColor) ? "#3291F8" : result.themeColor);
                        Colors.setNetworkState(result.networkState == null ? NetworkState.NORMAL : result.networkState);
                    }
                    if (pending.decrementAndGet() == 0) notifyInitCallback(callback, true, "");
                }

                @Override
                public void onFail(String errorMsg, int code) {
                    // 初始化信息获取失败
                    if (pending.getAndSet(-1) > 0) initFailed(callback, "failed to init CServiceSdk error msg: " + errorMsg + " code : " + code);
                }
            });
        } catch (Exception e) {
            // Only catches synchronous exceptions; the flag is cleared so init can run again.
            initFailed(callback, "failed to init CServiceSdk, exception: " + e.getMessage());
        }
    }

    private static void initFailed(InitCallback callback, String msg) {
        // Clearing the flag lets a later initSdk call run the whole sequence again.
        sHasInited = false;
        notifyInitCallback(callback, false, msg);
    }

    /**
     * 启动客服界面
     * @param context
     */
    public static void feedback(Context context) {
        // Before init has set the flag, feedback returns silently.
        if (!sHasInited) {
            return;
        }
        AnalysisHelper.refreshState();
        if (!Colors.isFeedbackEnabled()) {
            return;
        }
        // The stored context is filled in only when none exists; a non-null argument is still the
        // one used to launch, and a null argument falls back to the stored context.
        if (Colors.getContext() == null) {
            Colors.setContext(context);
        }
        if (context == null) {
            context = Colors.getContext();
        }

        if (context == null) {
            return;
        }
        Colors.setLaunchContext(context);
        Intent intent = new Intent(context, FaqActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void notifyInitCallback(final InitCallback callback, final boolean success, final String msg) {
        if (callback == null) {
            return;
        }
        // Both outcomes are posted through ThreadUtil.runOnUiThread, so the callback runs on the
        // UI thread whichever thread the request answered on.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFailed(msg);
                }
            }
        });
    }


    /**
     * 设置新回复的回调，需在分析SDK初始化之后调用
     * @param callback 新回复回调
     */
    public static void setNewReplayCallback(UnreadCallback callback) {
        if (callback == null) {
            SdkLogger.verbose("CSSExistNewReplyCallback should not be s null");
            return;
        }
        // Without an analysis user id the callback is dropped with only a verbose log.
        if (TextUtils.isEmpty(ALYAnalysis.getUserId())) {
            SdkLogger.verbose("please  call setNewReplayCallback after initializating analysis sdk");
            return;
        }
        ChatApi.setNewReplyCallback(callback);
    }
}
