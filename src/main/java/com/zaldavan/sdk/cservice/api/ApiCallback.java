package com.zaldavan.sdk.cservice.api;

/**
 * Answer of a ChatApi call, delivered on a background thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFail(String errorMsg, int code);
}
