// Stand-in for the picture selector's picking screen (com.luck.picture.lib): the device's images (MediaStore) in a grid.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private PictureSelectionModel model;
    /**
     * Picked paths are kept as a set of paths, so the result list in deliver is rebuilt from the
     * grid's order.
     */
    private final ArrayList<String[]> images = new ArrayList<>(); // path, mime type
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView doneView;
    private BaseAdapter adapter;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = PictureSelectionModel.current;
        if (model.orientation != -1) setRequestedOrientation(model.orientation);
        for (LocalMedia m : model.selected) picked.add(m.getPath());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneView = new TextView(this);
        doneView.setGravity(Gravity.END);
        doneView.setPadding(24, 24, 24, 24);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        // All images sit in one grid here, with no album folders to switch between as in the
        // library.
        GridView grid = new GridView(this);
        grid.setNumColumns(model.spanCount);
        adapter = new BaseAdapter() {
            public int getCount() { return images.size(); }
            public Object getItem(int position) { return images.get(position); }
            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(PictureSelectorActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = images.get(position)[0];
                // A picked image gets a coloured frame.
                view.setPadding(8, 8, 8, 8);
                view.setBackgroundColor(picked.contains(path) ? 0xFF3291F8 : 0);
                model.engine.loadImage(PictureSelectorActivity.this, path, view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position)[0];
                // A tap past maxSelectNum is ignored silently in this stub, where the library
                // shows a toast instead.
                if (picked.contains(path)) picked.remove(path);
                else if (picked.size() < model.maxSelectNum) picked.add(path);
                update();
            }
        });
        root.addView(doneView);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        update();
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) load();
        else finish();
    }

    /** Reads the images, newest first. */
    private void load() {
        // The query runs on the UI thread here, where the library loads media on a background
        // thread.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) images.add(new String[]{c.getString(0), c.getString(1)});
            c.close();
        }
        update();
    }

    private void update() {
        doneView.setText("OK (" + picked.size() + "/" + model.maxSelectNum + ")");
        doneView.setEnabled(picked.size() >= model.minSelectNum);
        adapter.notifyDataSetChanged();
    }

    private void deliver() {
        List<LocalMedia> result = new ArrayList<>();
        // Results come in the grid's newest-first order, not in the order the images were picked
        // as in the library.
        for (String[] image : images) {
            if (!picked.contains(image[0])) continue;
            LocalMedia media = new LocalMedia(image[0], image[1]);
            if (model.compress) media.setCompressPath(compress(image[0]));
            result.add(media);
        }
        delivered = true;
        model.listener.onResult(result);
        finish();
    }

    /** Writes a JPEG copy, at most about 1280 px a side, where the cache engine says. */
    private String compress(String path) {
        // This shrinks the image by power-of-two sampling and saves it as JPEG at quality 80,
        // where the library compresses with Luban.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        String out = model.cache.onCachePath(this, path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            BitmapFactory.decodeFile(path, options).compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            return path;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!delivered) {
            delivered = true;
            model.listener.onCancel();
        }
    }
}
