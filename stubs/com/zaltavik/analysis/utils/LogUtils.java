// Stand-in for the analysis SDK's log helper (analytics service, not rebuilt).
package com.zaltavik.analysis.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String msg) {
        Log.d("ALYAnalysis", msg);
    }
}
