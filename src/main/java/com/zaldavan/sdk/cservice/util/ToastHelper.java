package com.zaldavan.sdk.cservice.util;

import com.zaldavan.sdk.cservice.common.util.ToastUtil;

/**
 * Toast through the SDK's context, for callers that have none at hand.
 */
public class ToastHelper {
    public static void showToast(String msg) {
        ToastUtil.showToast(Colors.getContext(), msg, false);
    }
}
