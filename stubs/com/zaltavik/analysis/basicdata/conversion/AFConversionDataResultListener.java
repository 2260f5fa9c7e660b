// Stand-in for the analysis SDK's conversion-data result listener type (analytics service, not rebuilt).
package com.zaltavik.analysis.basicdata.conversion;

public interface AFConversionDataResultListener {
    void onSuccess(String gameUserId);

    void onFail(String errCode);
}
