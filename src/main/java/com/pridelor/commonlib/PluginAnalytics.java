/*
 * Forwards analytics to three SDKs: ALYAnalysis, Firebase and AppsFlyer. The constructor puts the
 * context and application into static fields, reads the open id from ALYAnalysis, sets up all
 * three SDKs and logs event "T01". After that, the static log methods send each event to every
 * SDK. They rely on the constructor having run first, because `mFirebaseAnalytics` and `instance`
 * are only set there. The login, resume and pause methods pass straight to ALYLogin and
 * DurationReport. `payLog` sends a purchase to ZFLogReport and an "af_purchase" event to
 * AppsFlyer.
 */
package com.pridelor.commonlib;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zaltavik.account.ALYLogin;
import com.zaltavik.duration.DurationReport;
import com.zaltavik.sdk.ALYAnalysis;
import com.zaltavik.zflog.ZFLogReport;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bingo.riches.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class PluginAnalytics {
    /**
     * Static context that every static method uses. Each new construction replaces it.
     */
    private static Context instance;
    private static Application app;

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Logger logger = Logger.getLogger("com.pridelor.bingo");

    /**
     * Also used as the AppsFlyer customer user id in `set_init`.
     */
    public static String openId;

    public PluginAnalytics(Context context, Application app) {
        instance = context;
        // `app` is static, so this assignment, though written through `this`, changes the value
        // every call sees.
        this.app = app;
        // Must be read before `set_init`, which hands it to AppsFlyer's `setCustomerUserId`.
        openId = ALYAnalysis.getOpenId(instance);
        set_init();

        // Runs after `set_init`, because `log0` needs `mFirebaseAnalytics` to be set.
        PluginAnalytics.log0("T01");
    }

    public static void guestLogin(String accountId) {
        ALYLogin.guestLogin(accountId);
    }

    public static void facebookLogin(String accountId, String nickName, String headPic) {
        ALYLogin.facebookLogin(accountId, nickName, headPic);

    }

    public static void commonLogin(String accountId, String nickName, String headPic) {
        ALYLogin.commonLogin(accountId, nickName, headPic);
    }

    private void set_init() {
        // Stored statically so the static log methods can reach it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance);

// APPSFLYER_INIT 初始化SDK
        //自定义用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(openId);
        // The customer user id is set before `init`, so it is in place when AppsFlyer starts. The
        // key comes from a string resource.
        AppsFlyerLib.getInstance().init(
                instance.getString(R.string.Appsflyer_Key),
                conversionListener,
                instance.getApplicationContext()
        );
        // Tracking starts before ALYAnalysis is set up. The AppsFlyer UID is read after both and
        // passed to ALYAnalysis. The zone string must parse as an int, or `parseInt` throws.
        AppsFlyerLib.getInstance().startTracking(app);

//AVIDLY_INIT  初始化SDK
        ALYAnalysis.initWithZone(instance,
                instance.getString(R.string.Avidly_PID),
                instance.getString(R.string.Avidly_CID),
                Integer.parseInt(instance.getString(R.string.Avidly_zone)));

//将AppsFlyer id设置到avidly中
        ALYAnalysis.setAFId(AppsFlyerLib.getInstance().getAppsFlyerUID(instance));
    }

    /**
     * Sends just the name: Firebase gets an empty Bundle and AppsFlyer an empty map.
     */
    public static void log0(String eventName) {
        ALYAnalysis.log(eventName);

//FIREBASE_LOG  记录一个事件
        Bundle fireParam = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, fireParam);

//APPSFLYER_LOG 记录一个事件
        Map<String, Object> afevents = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), eventName, afevents);
    }

    /**
     * eventName is also the single parameter key, so "level"/"3" logs event "level" with level=3.
     */
    public static void log1(String eventName, String value) {
        logger.info("调用统计：" + eventName + "=" + value);
        ALYAnalysis.log(eventName, value);

//FIREBASE_LOG
        Bundle fireParam = new Bundle();
        // The key is the event name itself, so Firebase and AppsFlyer each get one parameter.
        fireParam.putString(eventName, value);
        mFirebaseAnalytics.logEvent(eventName, fireParam);

//APPSFLYER_LOG 记录一个事件
        Map<String, Object> afevents = new HashMap<String, Object>();
        afevents.put(eventName, value);
        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), eventName, afevents);
    }


    /**
     * Parses the JSON once with fastjson and sends the same map to Firebase, then ALYAnalysis,
     * then AppsFlyer.
     */
    public static void log2(String eventName, String paramsJson) {
        System.out.println("key:" + eventName + ",json:" + paramsJson);
        Map json = JSONObject.parseObject(paramsJson);
        //FIREBASE_LOG
        Bundle fireParam = new Bundle();
        for (Map.Entry entry : (Set<Map.Entry>) json.entrySet()) {
            // Each value is cast to String, so values must be JSON strings. For example,
            // {"stage":"4"} becomes stage="4" in the Bundle.
            fireParam.putString((String) entry.getKey(), (String) entry.getValue());
        }
        mFirebaseAnalytics.logEvent(eventName, fireParam);

        //AVIDLY_LOG 记录一个事件
        ALYAnalysis.log(eventName, json);

        //APPSFLYER_LOG 记录一个事件
        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), eventName, json);
    }

    /**
     * A static initializer creates this when the class loads, so it already exists when `set_init`
     * passes it to `init`. Its four callbacks only write to the debug log.
     */
    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            // Logs each attribution key with its value, one line per entry.
            for (String attrName : conversionData.keySet())
                Log.d("GameApplication", "attribute: " + attrName + " = " + conversionData.get(attrName));

        }


        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.d("GameApplication", "error getting conversion data: " + errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            for (String attrName : attributionData.keySet())
                Log.d("GameApplication", "attribute: " + attrName + " = " + attributionData.get(attrName));
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.d("GameApplication", "error onAttributionFailure : " + errorMessage);
        }
    };

    public static void onResume() {
        DurationReport.onAppResume();
    }


    public static void onPause() {
        DurationReport.onAppPause();
    }

    /**
     * purchaseJson must supply playerId, iabPurchaseOriginalJson, iabPurchaseSignature, revenue,
     * contentType, contentId and currency. Revenue goes to AppsFlyer as a string, not a number.
     */
    public static void payLog(String purchaseJson) {


        //AVIDLY_LOG 记录一条支付

        JSONObject json = JSONObject.parseObject(purchaseJson);
        // Reads the purchase's player id, original purchase JSON and signature from the parsed
        // object and passes them on.
        ZFLogReport.logReport(json.getString("playerId"),
                json.getString("iabPurchaseOriginalJson"),
                json.getString("iabPurchaseSignature"));


        //APPS_FLYER 记录一条支付
        Map<String, Object> afevents = new HashMap<String, Object>();
        afevents.put(AFInAppEventParameterName.REVENUE, json.getString("revenue"));
        afevents.put(AFInAppEventParameterName.CONTENT_TYPE, json.getString("contentType"));
        afevents.put(AFInAppEventParameterName.CONTENT_ID, json.getString("contentId"));
        afevents.put(AFInAppEventParameterName.CURRENCY, json.getString("currency"));

        // Uses the name "af_purchase" with the four AppsFlyer parameter keys filled above.
        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), "af_purchase", afevents);
    }


}
