/*
 * Logs warnings and verbose messages under the same CServiceSdk tag as LogUtil.
 */
package com.zaldavan.sdk.cservice.common.util;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "CServiceSdk";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
