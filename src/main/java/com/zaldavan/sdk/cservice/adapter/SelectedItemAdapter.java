/*
 * Lays out the attachments picked for a feedback as 72 dp square thumbnails, each with a gray ×
 * control in its top end corner. Tapping × hands the position to the listener, which does the
 * removal, and then redraws. The adapter reads the very list passed to setItems.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.engine.ImageLoader;
import com.zaldavan.sdk.cservice.model.ChatAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for the feedback, each with a control that removes it.
 */
public class SelectedItemAdapter extends BaseAdapter {

    public interface OnItemRemoveListener {
        /** The item at position is to be removed from the list. */
        void onItemRemove(int position);
    }

    private final Context context;
    private final OnItemRemoveListener listener;
    private List<ChatAttachment> items = new ArrayList<>();

    public SelectedItemAdapter(Context context, OnItemRemoveListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not redraw. It must be given the same list the remove listener edits, since the adapter
     * reads it by reference.
     */
    public void setItems(List<ChatAttachment> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(context);
        // 72 dp in pixels: with a density of 2.0 this gives 144, so each cell is 144 by 144.
        int size = (int) (context.getResources().getDisplayMetrics().density * 72);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the square without distortion and cuts off whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getImageEngine().loadImage(context, items.get(position).getUrl(), image);
        cell.addView(image);
        TextView remove = new TextView(context);
        remove.setText("×");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(Color.GRAY);
        remove.setPadding(12, 0, 12, 0);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes the item first, so notifyDataSetChanged redraws with the
                // shorter list; for example, removing position 1 of 3 leaves 2 cells.
                listener.onItemRemove(position);
                notifyDataSetChanged();
            }
        });
        cell.addView(remove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
