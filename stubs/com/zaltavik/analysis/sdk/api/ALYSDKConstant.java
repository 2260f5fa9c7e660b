// Stand-in for the analysis SDK's log switches (analytics service, not rebuilt).
package com.zaltavik.analysis.sdk.api;

public class ALYSDKConstant {
    public static boolean sLogEnabled = true;
    public static boolean sDebugLog = true;
}
