/*
 * The product's UI config: a theme colour string and a network state.
 */
package com.zaldavan.sdk.cservice.model;

import com.zaldavan.sdk.cservice.state.NetworkState;

public class ProductUIConfig {
    public String themeColor;
    public NetworkState networkState;
}
