package com.zaltavik.zflog;

import android.content.Context;

import com.zaltavik.analysis.sdk.api.ALYSDKConstant;
import com.zaltavik.analysis.utils.LogUtils;
import com.zaltavik.core.report.ZFLogManager;

import java.util.HashMap;

/**
 * Static facade over the ZFLogManager singleton. The deprecated overloads take a Context and
 * return false when it is null. The newer ones read the Context from AnalysisEnv and throw when it
 * is null, so the analysis SDK must be initialised first.
 */
public class ZFLogReport {

    /**
     * Protected, so only this package or subclasses can set it. Each call replaces the listener
     * held by the manager singleton.
     */
    protected static void registerListener(ZFReportListener zfReportListener) {
        ZFLogManager.getInstance().setReportListener(zfReportListener);
    }

    /**
     * @deprecated 上报动作和上送服务器动作。
     * @param context    上下文
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @param extraMap   上传的扩展字段
     * @return 是否成功
     */
    @Deprecated
    public static boolean logReportWithServer(Context context, String gameCode, String logType, String resultCode, String extraMap) {
        // A null context returns false here instead of throwing like the overloads without a
        // Context.
        if (context == null) {
            if (ALYSDKConstant.sLogEnabled) {
                LogUtils.debug("logReportWithServerRequest can't run normally, because the context is null.");
            }
            return false;
        }
        // The manager's outcome is not checked, so true only means the context was non-null.
        ZFLogManager.getInstance().reportWithServer(context, gameCode, logType, resultCode, extraMap);
        return true;
    }

    /**
     * @deprecated 此接口只做提交日志动作。
     * @param context    上下文
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @param contentMap 上传的扩展字段
     * @return 是否成功
     */
    @Deprecated
    public static boolean logReport(Context context, String gameCode, String logType, String resultCode, String contentMap) {
        if (context == null) {
            if (ALYSDKConstant.sLogEnabled) {
                LogUtils.debug("logReportRequest can't run normally, because the context is null.");
            }
            return false;
        }
        // The deprecation notice depends on sDebugLog, while the null-context message above
        // depends on sLogEnabled.
        if (ALYSDKConstant.sDebugLog) {
            LogUtils.debug("Method deprecated, gameId is not necessary any more, use logReportRequest method without gameId");
        }
        // Unlike logReportWithServer, this passes the manager's own result back to the caller.
        return ZFLogManager.getInstance().reportWithGameId(context, gameCode, logType, resultCode, contentMap);
    }

    /**
     * @deprecated
     * @param context    上下文
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @return 是否成功
     */
    @Deprecated
    public static boolean logReport(Context context, String gameCode, String logType, String resultCode) {
        if (context == null) {
            if (ALYSDKConstant.sLogEnabled) {
                LogUtils.debug("logReportRequest can't run normally, because the context is null.");
            }
            return false;
        }
        if (ALYSDKConstant.sDebugLog) {
            LogUtils.debug("Method deprecated, gameId is not necessary any more, use logReportRequest method without gameId");
        }
        return ZFLogManager.getInstance().report(context, gameCode, logType, resultCode);
    }

    /**
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @param extraMap   上传的扩展字段
     * @return 始终为 true
     */
    public static boolean logReportWithServer(String gameCode, String logType, String resultCode, String extraMap) {
        // The context comes from the analysis SDK environment, not from the caller.
        Context context = com.zaltavik.analysis.env.AnalysisEnv.getInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("The analysis sdk is not inited, the context can't be null.");
        }
        ZFLogManager.getInstance().reportWithServer(context, gameCode, logType, resultCode, extraMap);
        // Always true once the context check passes, whatever the report does.
        return true;
    }

    /**
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @return 是否上报成功
     */
    public static boolean logReport(String gameCode, String logType, String resultCode) {
        Context context = com.zaltavik.analysis.env.AnalysisEnv.getInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("The analysis sdk is not inited, the context can't be null.");
        }
        return ZFLogManager.getInstance().report(context, gameCode, logType, resultCode);
    }

    /**
     * 可以直接传入各种字符串映射
     *
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @param extraMap   上传的扩展字段
     * @return 始终为 true
     */
    public static boolean logReportWithServerAndExtraMap(String gameCode, String logType, String resultCode, String strParam, HashMap<String, String> extraMap) {
        Context context = com.zaltavik.analysis.env.AnalysisEnv.getInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("The analysis sdk is not inited, the context can't be null.");
        }
        // strParam is forwarded unchanged next to extraMap, and the result is ignored.
        ZFLogManager.getInstance().reportWithServerAndExtraMap(context, gameCode, logType, resultCode, strParam, extraMap);
        return true;
    }

    /**
     * 可以直接传入各种字符串映射
     *
     * @param gameCode   游戏标识，此项供预留字段，传入空即可
     * @param logType    日志类型
     * @param resultCode 结果码
     * @param contentMap 上传的扩展字段
     * @return 是否上报成功
     */
    public static boolean logReportWithExtraMap(String gameCode, String logType, String resultCode, HashMap<String, String> contentMap) {
        Context context = com.zaltavik.analysis.env.AnalysisEnv.getInstance().getContext();

        if (context == null) {
            throw new IllegalArgumentException("The analysis sdk is not inited, the context can't be null.");
        }
        return ZFLogManager.getInstance().reportWithExtraMap(context, gameCode, logType, resultCode, contentMap);
    }

}
