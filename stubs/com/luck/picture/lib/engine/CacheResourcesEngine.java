// Stand-in for the picture selector's cache engine type (com.luck.picture.lib): where a file's copy is kept.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String path);
}
