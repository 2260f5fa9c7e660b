// Stand-in for the analysis SDK's play-time report (analytics service, not rebuilt): logs resume
// and pause with the time played in between.
package com.zaltavik.duration;

import android.os.SystemClock;
import android.util.Log;

public class DurationReport {
    private static final String TAG = "DurationReport";
    private static long resumedAt;

    public static void onAppResume() {
        resumedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "onAppResume");
    }

    public static void onAppPause() {
        Log.i(TAG, "onAppPause played " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }
}
