/*
 * Shows device image paths in a grid of cells built in code, each a cropped image 90 dp high with
 * a check mark in its top end corner. Tapping the image reports its position to
 * OnImageActionListener for a preview; tapping the mark calls toggle, which adds or removes the
 * path within maxCount, then redraws and reports onSelectionChanged. The listener must be set
 * before any tap. The selection is read through getSelectedList and replaced through
 * updateSelected.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.util.ToastUtil;
import com.zaldavan.sdk.cservice.engine.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of device images: tapping an image previews it, its check mark selects it, up to maxCount.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface OnImageActionListener {
        void onImageClick(int position);

        void onSelectionChanged();
    }

    private final Context context;
    private final int maxCount;
    private ArrayList<String> images;
    /**
     * Selected paths in the order they were picked; matched to cells by path, so a path stays
     * selected after setImages swaps the grid's list.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private OnImageActionListener listener;

    public ImageGridAdapter(Context context, ArrayList<String> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public ArrayList<String> getSelectedList() {
        return selected;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /** Takes the selection made elsewhere (the preview). */
    public void updateSelected(ArrayList<String> list) {
        // Copies the given list, so later changes to it do not reach the grid; the caller redraws.
        selected = new ArrayList<>(list);
    }

    /** Selects or unselects the image; more than maxCount are refused with a toast. */
    public void toggle(String path) {
        // Removal is checked first, so a full selection can still be reduced.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            // With maxCount 3 and three paths selected, a fourth tap shows the limit message with
            // 3 in it and changes nothing.
            ToastUtil.showToast(context, context.getString(R.string.css_string_chose_at_most) + " " + maxCount + " "
                    + context.getString(R.string.css_string_sheet), false);
            // Returns before the redraw and the listener call, since the selection did not change.
            return;
        }
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call; convertView is ignored.
        FrameLayout cell = new FrameLayout(context);
        int size = (int) (context.getResources().getDisplayMetrics().density * 90);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        final String path = images.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getImageEngine().loadImage(context, path, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });
        cell.addView(image);
        ImageView check = new ImageView(context);
        // The mark reflects the selection at draw time; toggle redraws the grid so it stays
        // current.
        check.setImageResource(selected.contains(path) ? R.drawable.css_pic_checked : R.drawable.css_pic_uncheck);
        check.setPadding(12, 12, 12, 12);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
