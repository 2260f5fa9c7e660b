package com.zaldavan.sdk.cservice.util;

import com.zaltavik.sdk.ALYAnalysis;

/**
 * Link to the analytics SDK, whose user id the tickets belong to.
 */
public class AnalysisHelper {
    public static boolean isAnalysisSdkAvailable() {
        try {
            Class.forName("com.zaltavik.sdk.ALYAnalysis");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void refreshState() {
        Colors.userId = ALYAnalysis.getUserId();
    }
}
