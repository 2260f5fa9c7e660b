/*
 * Connects a customer-service SDK, CServiceSdk, to the Cocos2d-x JavaScript layer. The constructor
 * keeps the activity and application in static fields, and `init`, `feedback` and `addListener`
 * all rely on it having run first. `init` attaches the hot version as extra data, starts the SDK
 * with the Avidly_PID resource, and reports success or failure by calling `GDK.CS.initSuccessCB`
 * or `GDK.CS.initFailCB`. Once init succeeds, `addListener` passes each change in unread replies
 * to `GDK.CS.hasNewReply` as a boolean.
 */
package com.pridelor.commonlib;

import android.app.Application;
import android.util.Log;

import com.bingo.riches.AppActivity;
import com.bingo.riches.R;
import com.zaldavan.sdk.cservice.CServiceSdk;
import com.zaldavan.sdk.cservice.InitCallback;
import com.zaldavan.sdk.cservice.callback.UnreadCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PluginCS {
    /**
     * The callbacks below use this static activity both to post work to the GL thread and as the
     * SDK context.
     */
    private static AppActivity instance;
    private static Application app;
    private static String TAG = "PluginCS";

    public PluginCS(AppActivity activity, Application application) {
        instance = activity;
        app = application;
    }

    public static void init(String hot_version) {
        // The extra message is added before `initSdk`, so it is attached from the first init.
        Map extraSdkMap = new LinkedHashMap<>();
        extraSdkMap.put("hot_version", hot_version);
        CServiceSdk.addExtraMsg(extraSdkMap);
        CServiceSdk.initSdk(instance, instance.getString(R.string.Avidly_PID), new InitCallback() {
            @Override
            public void onInitSuccess() {
                // JavaScript evaluation is posted to the Cocos GL thread instead of running on the
                // SDK callback's thread.
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("GDK.CS.initSuccessCB()");
                    }
                });
                // The reply listener is only registered after init succeeds, so a failed init
                // leaves no listener.
                addListener();
            }

            @Override
            public void onInitFailed(String cause) {
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("GDK.CS.initFailCB()");
                    }
                });
            }
        });

    }

    public static void feedback() {
        CServiceSdk.feedback(instance);
    }


    public static void addListener() {
        CServiceSdk.setNewReplayCallback(new UnreadCallback() {
            @Override
            public void onUnreadChanged(boolean hasReply) {
                Log.i(TAG, "hasNewReplySuccess: " + hasReply);
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Joining the boolean produces a literal such as
                        // "GDK.CS.hasNewReply(true)".
                        Cocos2dxJavascriptJavaBridge.evalString("GDK.CS.hasNewReply(" + hasReply + ")");
                    }
                });
            }

            @Override
            public void onError(String cause) {
                Log.i(TAG, "hasNewReplySuccess: " + cause);
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the script side is told there is no new reply, and the cause
                        // only goes to the log.
                        Cocos2dxJavascriptJavaBridge.evalString("GDK.CS.hasNewReply(false)");
                    }
                });
            }
        });
    }

}
