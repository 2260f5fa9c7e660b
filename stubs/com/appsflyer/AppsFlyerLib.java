// Stand-in for the AppsFlyer SDK (attribution service, not rebuilt): keeps a UID, logs what it is
// given and, as no ad click is known here, reports an organic install to the conversion listener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String customerUserId;
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        listener = conversionListener;
        Log.i(TAG, "init " + key);
        return this;
    }

    /** Tells the listener of the last init the conversion data of an organic install. */
    public void startTracking(Application app) {
        SharedPreferences prefs = prefs(app);
        boolean first = prefs.getBoolean("first_launch", true);
        prefs.edit().putBoolean("first_launch", false).apply();
        Log.i(TAG, "startTracking key=" + devKey + " customerUserId=" + customerUserId);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", first);
        listener.onConversionDataSuccess(data);
    }

    /** Made on first use and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
    }
}
