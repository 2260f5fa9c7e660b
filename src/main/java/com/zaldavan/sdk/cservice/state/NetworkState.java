package com.zaldavan.sdk.cservice.state;

/**
 * Network state of the product's UI config: WEAK shows the home screen's menu instead of its buttons.
 */
public enum NetworkState {
    NORMAL, WEAK
}
