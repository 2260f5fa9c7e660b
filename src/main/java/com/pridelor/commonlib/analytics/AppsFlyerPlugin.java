/*
 * Sets up AppsFlyer tracking and passes its conversion data on to ALYAnalysis. The constructor
 * reads the open id, builds the static `resultListener`, then starts AppsFlyer with that id as the
 * customer user id, and finally logs "T01" with no parameters. When conversion data arrives, the
 * static `conversionListener` passes it to `ALYAnalysis.getConversionData` along with
 * `resultListener`, then logs it. `logEvent` and `payLog` both send their events through
 * `AppsFlyerLib.trackEvent`.
 */
package com.pridelor.commonlib.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zaltavik.analysis.basicdata.conversion.AFConversionDataResultListener;
import com.zaltavik.sdk.ALYAnalysis;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bingo.riches.R;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerPlugin {
    /**
     * Set in the constructor before AppsFlyer starts, so it is not null when conversion data comes
     * back.
     */
    private static AFConversionDataResultListener resultListener;
    private static Context instance;
    private static Application app;


    public static String openId;

    public AppsFlyerPlugin(Context context, Application app) {
        instance = context;
        this.app = app;
        openId = ALYAnalysis.getOpenId(instance);
        // Must run before `set_init`, which triggers the conversion callbacks that use
        // `resultListener`.
        set_AFConversionDataResultListener();
        set_init();

        // A null value makes `logEvent` send an empty parameter map.
        AppsFlyerPlugin.logEvent("T01", null);
    }

    private void set_init() {

// APPSFLYER_INIT 初始化SDK
        //自定义用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(openId);
        AppsFlyerLib.getInstance().init(
                instance.getString(R.string.Appsflyer_Key),
                conversionListener,
                instance.getApplicationContext()
        );
        AppsFlyerLib.getInstance().startTracking(app);



    }


    public static void logEvent(String key, String value) {

        //APPSFLYER_LOG 记录一个事件
        Map params = value != null ? JSONObject.parseObject(value) : new HashMap<String, Object>();

        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), key, params);
    }




    /**
     * purchaseJson must supply revenue, contentType, contentId and currency. Revenue is passed as a
     * string.
     */
    public static void payLog(String purchaseJson) {


        //APPS_FLYER 记录一条支付
        JSONObject json = JSONObject.parseObject(purchaseJson);
        // Builds a map of the four AppsFlyer purchase parameters, each taken from a JSON field of
        // the same meaning.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(AFInAppEventParameterName.REVENUE, json.getString("revenue"));
        params.put(AFInAppEventParameterName.CONTENT_TYPE, json.getString("contentType"));
        params.put(AFInAppEventParameterName.CONTENT_ID, json.getString("contentId"));
        params.put(AFInAppEventParameterName.CURRENCY, json.getString("currency"));

        // Sent under the event name "af_purchase".
        AppsFlyerLib.getInstance().trackEvent(instance.getApplicationContext(), "af_purchase", params);
    }



    /**
     * A static initializer creates this when the class loads, so it already exists when `set_init`
     * passes it to `init`.
     */
    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

        // Conversion data goes to ALYAnalysis first and is logged afterwards, one line per key.
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            //将转化数据传给avidly
            ALYAnalysis.getConversionData(conversionData, resultListener);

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


    private void set_AFConversionDataResultListener() {
        // Both result callbacks are empty, so the outcome of `getConversionData` is not acted on
        // here.
        resultListener = new AFConversionDataResultListener() {
            @Override
            public void onSuccess(String gameUserId) {
            }

            @Override
            public void onFail(String errCode) {
            }
        };
    }


}
