/*
 * Thin wrappers over android.util.Log under the CServiceSdk tag; debug, print and e log at the
 * debug, info and error levels.
 */
package com.zaldavan.sdk.cservice.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "CServiceSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
