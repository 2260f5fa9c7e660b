// Stand-in for the picture selector's image engine type (com.luck.picture.lib): loads a thumbnail into a view.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String path, ImageView view);
}
