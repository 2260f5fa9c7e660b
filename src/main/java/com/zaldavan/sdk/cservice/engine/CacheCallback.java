package com.zaldavan.sdk.cservice.engine;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * Tells the picture selector where to keep its JPEG copies: the app's cache folder.
 */
public class CacheCallback implements CacheResourcesEngine {
    private static final CacheCallback CALLBACK = new CacheCallback();

    public static CacheCallback getCacheCallback() {
        return CALLBACK;
    }

    @Override
    public String onCachePath(Context context, String path) {
        return new File(context.getCacheDir(), "css_" + Integer.toHexString(path.hashCode()) + ".jpeg").getAbsolutePath();
    }
}
