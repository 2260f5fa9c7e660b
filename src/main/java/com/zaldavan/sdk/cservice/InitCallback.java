package com.zaldavan.sdk.cservice;

/**
 * Result of CServiceSdk.initSdk, delivered on the UI thread.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(String cause);
}
