/*
 * Holds the SDK's process-wide settings in static fields, written by setters and read by screens
 * and helpers. Nothing is persisted, so every value must be set again in a new process. The theme
 * colour is kept as a string and parsed on each read, and the input background colour is derived
 * from it. isFeedbackEnabled depends on userId, which only code in this package can write.
 */
package com.zaldavan.sdk.cservice.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;

import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.state.NetworkState;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's settings and state: product, contexts, extra messages, FAQ categories and the UI config.
 */
public class Colors {
    /**
     * Insertion order is kept. Adding a map whose keys are already present replaces their values
     * in place, without moving them.
     */
    private static final Map<String, Object> extraMsg = new LinkedHashMap<>();
    private static String productId;
    private static Context context;
    private static Context launchContext;
    private static List<FaqCategory> faqCategories;
    /**
     * Default theme colour until setThemeColor replaces it; any string given later must be one
     * Color.parseColor accepts, or each getThemeColor call throws IllegalArgumentException.
     */
    private static String themeColor = "#3291F8";
    private static NetworkState networkState = NetworkState.NORMAL;
    /** Analytics user id, as AnalysisHelper.refreshState last read it. */
    static String userId;

    /**
     * The raw Map is copied entry by entry. A later call with the same key overwrites the earlier
     * value, and a null map throws NullPointerException.
     */
    public static void addExtraMsg(Map msg) {
        extraMsg.putAll(msg);
    }

    public static Map<String, Object> getExtraMsg() {
        return extraMsg;
    }

    public static void setProductId(String id) {
        productId = id;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static void setLaunchContext(Context c) {
        launchContext = c;
    }

    public static void setFaqCategories(List<FaqCategory> categories) {
        faqCategories = categories;
    }

    public static List<FaqCategory> getFaqCategories() {
        return faqCategories;
    }

    public static void setThemeColor(String color) {
        themeColor = color;
    }

    public static int getThemeColor() {
        return Color.parseColor(themeColor);
    }

    public static void setNetworkState(NetworkState state) {
        networkState = state;
    }

    public static NetworkState getNetworkState() {
        return networkState;
    }

    /**
     * Tickets belong to the analytics user, so the screens need its id.
     */
    public static boolean isFeedbackEnabled() {
        return !TextUtils.isEmpty(userId);
    }

    /**
     * The theme colour, faint, behind input boxes.
     */
    public static int getInputBgColor() {
        // Keeps the RGB of the theme colour and replaces its alpha with 0x1A (26 of 255, about
        // 10%). For the default #3291F8, 0xFF3291F8 becomes 0x1A3291F8.
        return (getThemeColor() & 0x00FFFFFF) | 0x1A000000;
    }

    public static boolean isLandscape() {
        // Prefers the launch context and falls back to the SDK context when no launch context has
        // been set.
        Context c = launchContext != null ? launchContext : context;
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
