// Stand-in for the analysis SDK's log-report manager (analytics service, not rebuilt): logs each
// report it is given; a report with a context is taken.
package com.zaltavik.core.report;

import android.content.Context;
import android.util.Log;

import com.zaltavik.zflog.ZFReportListener;

import java.util.Map;

public class ZFLogManager {
    private static final String TAG = "ZFLogManager";
    private static final ZFLogManager INSTANCE = new ZFLogManager();
    private ZFReportListener listener;

    public static ZFLogManager getInstance() {
        return INSTANCE;
    }

    public void setReportListener(ZFReportListener listener) {
        this.listener = listener;
    }

    public boolean reportWithServer(Context context, String gameCode, String logType, String resultCode, String extraMap) {
        return take(context, "reportWithServer", gameCode, logType, resultCode, extraMap);
    }

    public boolean reportWithGameId(Context context, String gameCode, String logType, String resultCode, String contentMap) {
        return take(context, "reportWithGameId", gameCode, logType, resultCode, contentMap);
    }

    public boolean report(Context context, String gameCode, String logType, String resultCode) {
        return take(context, "report", gameCode, logType, resultCode, null);
    }

    public boolean reportWithServerAndExtraMap(Context context, String gameCode, String logType, String resultCode,
                                               String strParam, Map<String, String> extraMap) {
        return take(context, "reportWithServerAndExtraMap", gameCode, logType, resultCode, strParam + " " + extraMap);
    }

    public boolean reportWithExtraMap(Context context, String gameCode, String logType, String resultCode,
                                      Map<String, String> contentMap) {
        return take(context, "reportWithExtraMap", gameCode, logType, resultCode, String.valueOf(contentMap));
    }

    private boolean take(Context context, String kind, String gameCode, String logType, String resultCode, String extra) {
        Log.i(TAG, kind + " gameCode=" + gameCode + " logType=" + logType + " resultCode=" + resultCode
                + (extra == null ? "" : " extra=" + extra));
        return context != null;
    }
}
