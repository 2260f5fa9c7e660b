/*
 * Wraps the ALYAnalysis SDK for login, account, payment and duration stats. The constructor puts
 * the context and application into static fields, reads the open id, starts ALYAnalysis with the
 * project, channel and zone resources, and logs event "T01". The static methods then pass straight
 * to ALYAnalysis, ALYLogin, ZFLogReport and DurationReport. They need the SDK set up by the
 * constructor before they are called.
 */
package com.pridelor.commonlib.analytics;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zaltavik.account.ALYLogin;
import com.zaltavik.duration.DurationReport;
import com.zaltavik.sdk.ALYAnalysis;
import com.zaltavik.zflog.ZFLogReport;
import com.appsflyer.AppsFlyerLib;
import com.bingo.riches.R;

/**
 * 登录统计，帐号统计，支付统计，时长统计
 */
public class ALYPlugin {
    private static Context instance;
    private static Application app;


    public static String openId;

    public ALYPlugin(Context context, Application app) {
        instance = context;
        this.app = app;
        // Read before `initWithZone` runs, and not used anywhere else in this class.
        openId = ALYAnalysis.getOpenId(instance);
        set_init();

        // Logged only after `set_init`, so the first event comes after ALYAnalysis is set up.
        ALYPlugin.logEvent("T01");
    }

    /**
     * Avidly_zone must be an integer string, because `parseInt` throws on anything else. The
     * AppsFlyer UID is read from AppsFlyerLib, which this class does not start.
     */
    private void set_init() {

//ALY_INIT  初始化
        ALYAnalysis.initWithZone(instance,
                instance.getString(R.string.Avidly_PID),
                instance.getString(R.string.Avidly_CID),
                Integer.parseInt(instance.getString(R.string.Avidly_zone)));

//将AppsFlyer id设置到avidly中
        ALYAnalysis.setAFId(AppsFlyerLib.getInstance().getAppsFlyerUID(instance));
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


    //1参数事件名称：可以自定义，ALYAnalysis.log(”finish”)
    public static void logEvent(String eventName) {

        ALYAnalysis.log(eventName);
    }

    //2参数 key-value(1对): ALYAnalysis.log(”finish”,”T11");
    public static void logStr(String eventName, String value) {
        ALYAnalysis.log(eventName, value);
    }

    //3参数 多对Map: ALYAnalysis.log(“finish”,params);
    public static void logJson(String eventName, String paramsJson) {
        // fastjson's JSONObject is a Map, so it goes to `ALYAnalysis.log` as a map without any
        // conversion.
        JSONObject json = JSONObject.parseObject(paramsJson);
        ALYAnalysis.log(eventName, json);
    }


    /**
     * purchaseJson must supply playerId, iabPurchaseOriginalJson and iabPurchaseSignature.
     */
    public static void payLog(String purchaseJson) {

        //AVIDLY_LOG 记录一条支付
        JSONObject json = JSONObject.parseObject(purchaseJson);
        // Passes the purchase's player id, original purchase JSON and signature, in that order.
        ZFLogReport.logReport(json.getString("playerId"),
                json.getString("iabPurchaseOriginalJson"),
                json.getString("iabPurchaseSignature"));

    }


    /**
     * Pairs with `onPause` to mark when the app is in the foreground for duration stats.
     */
    public static void onResume() {
        DurationReport.onAppResume();
    }


    public static void onPause() {
        DurationReport.onAppPause();
    }

}
