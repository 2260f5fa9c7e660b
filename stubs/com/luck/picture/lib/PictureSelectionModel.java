// Stand-in for the picture selector's selection options (com.luck.picture.lib): collects them and opens the picking screen.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** The request the picking screen serves. */
    static PictureSelectionModel current;

    final Activity activity;
    ImageEngine engine;
    CacheResourcesEngine cache;
    int maxSelectNum = 9, minSelectNum, spanCount = 4, orientation = -1;
    boolean compress;
    List<LocalMedia> selected = new ArrayList<>();
    OnResultCallbackListener<LocalMedia> listener;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) { this.engine = engine; return this; }
    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine cache) { this.cache = cache; return this; }
    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
    public PictureSelectionModel minSelectNum(int n) { minSelectNum = n; return this; }
    public PictureSelectionModel imageSpanCount(int n) { spanCount = n; return this; }
    public PictureSelectionModel setRequestedOrientation(int o) { orientation = o; return this; }
    public PictureSelectionModel compress(boolean b) { compress = b; return this; }
    public PictureSelectionModel selectionMedia(List<LocalMedia> list) { if (list != null) selected = list; return this; }

    // Options that have no effect on this images-only, single-screen picker.
    public PictureSelectionModel defTheme() { return this; }
    public PictureSelectionModel setDefPictureStyle(Context context) { return this; }
    public PictureSelectionModel maxVideoSelectNum(int n) { return this; }
    public PictureSelectionModel isReturnEmpty(boolean b) { return this; }
    public PictureSelectionModel isOriginalImageControl(boolean b) { return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    /**
     * The real selector puts a camera cell in the grid when this is true; here the value is not
     * stored.
     */
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    /**
     * The real selector opens a crop screen after picking when this is true; here the value is not
     * stored.
     */
    public PictureSelectionModel enableCrop(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel videoMinSecond(int s) { return this; }
    public PictureSelectionModel videoMaxSecond(int s) { return this; }
    public PictureSelectionModel cutOutQuality(int q) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    /** Opens the picking screen; the listener gets the picked images or onCancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        current = this;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }
}
