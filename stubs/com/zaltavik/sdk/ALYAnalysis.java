// Stand-in for the analysis SDK's entry point (analytics service, not rebuilt): keeps the open id
// and user id, made on first use, and logs what it is given.
package com.zaltavik.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaltavik.analysis.basicdata.conversion.AFConversionDataResultListener;
import com.zaltavik.analysis.env.AnalysisEnv;

import java.util.Map;
import java.util.UUID;

public class ALYAnalysis {
    private static final String TAG = "ALYAnalysis";
    private static String userId;

    /** The open id of this install, made on first use and kept. */
    public static String getOpenId(Context context) {
        return id(context, "open_id");
    }

    /** Empty until initWithZone. */
    public static String getUserId() {
        return userId;
    }

    public static void initWithZone(Context context, String pid, String cid, int zone) {
        AnalysisEnv.getInstance().setContext(context.getApplicationContext());
        userId = id(context, "user_id");
        Log.i(TAG, "initWithZone pid=" + pid + " cid=" + cid + " zone=" + zone + " userId=" + userId);
    }

    public static void setAFId(String afId) {
        Log.i(TAG, "setAFId " + afId);
    }

    public static void log(String event) {
        Log.i(TAG, "log " + event);
    }

    public static void log(String event, String value) {
        Log.i(TAG, "log " + event + " " + value);
    }

    public static void log(String event, Map<String, Object> params) {
        Log.i(TAG, "log " + event + " " + params);
    }

    /** Takes the conversion data and answers with the user id it is bound to. */
    public static void getConversionData(Map<String, Object> data, AFConversionDataResultListener listener) {
        Log.i(TAG, "getConversionData " + data);
        if (userId == null) {
            listener.onFail("not inited");
        } else {
            listener.onSuccess(userId);
        }
    }

    private static String id(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("aly_analysis_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
