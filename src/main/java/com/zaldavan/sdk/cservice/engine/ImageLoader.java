/*
 * Decodes an image from a file path or an http(s) URL and sets it on an ImageView, through one
 * shared instance. The view is tagged with the path and cleared at once. The decode runs in a task
 * handed to ThreadUtil.execute, and the bitmap is posted back through ThreadUtil.runOnUiThread,
 * where it is applied only if the tag still matches.
 */
package com.zaldavan.sdk.cservice.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.zaldavan.sdk.cservice.common.util.ThreadUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a local image or an uploaded one (http URL) into a view, off the UI thread; also the picture
 * selector's image engine.
 */
public class ImageLoader implements ImageEngine {
    private static final ImageLoader ENGINE = new ImageLoader();
    /** Longest side a thumbnail is decoded at, about. */
    private static final int SIZE = 480;

    public static ImageLoader getImageEngine() {
        return ENGINE;
    }

    @Override
    public void loadImage(Context context, final String path, final ImageView view) {
        view.setTag(path);
        // Clearing drops the previous image, so a reused view shows nothing while the new one
        // loads.
        view.setImageDrawable(null);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another image meanwhile.
                        if (path.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        try {
            // Any path starting with http, https included, is read from the network and decoded at
            // full size, with no sampling.
            if (path.startsWith("http")) {
                try (InputStream in = new URL(path).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits SIZE. A 4000x3000 file goes 1, 2,
            // 4, 8, 16: 4000/8 = 500 is still above 480, but 4000/16 = 250 is not.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > SIZE) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            // Any failure, from the network or the decode, yields null, and null clears the view.
            return null;
        }
    }
}
