/*
 * Lists image folders as rows built in code, each with a 56 dp thumbnail of the folder's first
 * image, the last part of its name and its image count. A tap marks only the tapped folder as
 * checked and passes its short title and the folder to the OnFolderSelectedListener, which must be
 * set before any row is tapped. setFolders replaces the list and redraws it.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.engine.ImageLoader;
import com.zaldavan.sdk.cservice.model.ImageFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The image folders: first image, name and count; the checked one is the one shown.
 */
public class FolderAdapter extends BaseAdapter {

    public interface OnFolderSelectedListener {
        void onFolderSelected(String title, ImageFolder folder);
    }

    private final Context context;
    /**
     * Empty until setFolders is called, so the list starts with no rows.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private OnFolderSelectedListener listener;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(ArrayList<ImageFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageFolder folder = folders.get(position);
        // Folders are named by their path; the last part is shown.
        final String title = new File(folder.getName()).getName();
        // A new row is built on every call; convertView is not reused.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16, 8, 16, 8);
        // The checked folder gets a highlight background; the others are white.
        row.setBackgroundColor(folder.isChecked() ? 0xFFDCEBFD : Color.WHITE);
        int size = (int) (context.getResources().getDisplayMetrics().density * 56);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A folder without a first image path keeps an empty thumbnail.
        if (folder.getFirstImagePath() != null) {
            ImageLoader.getImageEngine().loadImage(context, folder.getFirstImagePath(), image);
        }
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setPadding(16, 0, 0, 0);
        text.setTextColor(Color.BLACK);
        text.setText(title + " (" + folder.images.size() + ")");
        row.addView(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every other folder, so exactly the tapped one ends up checked.
                for (ImageFolder f : folders) f.setChecked(f == folder);
                listener.onFolderSelected(title, folder);
            }
        });
        return row;
    }
}
