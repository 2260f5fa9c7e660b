/*
 * Shows feedback tags, each FaqCategory's type, as plain centred TextViews and keeps a single
 * selected index. A tap on a tag stores its position, reports it through OnTagSelectListener and
 * redraws, so the tapped tag takes the theme colour and the previous one returns to white. The
 * form reads the index through getSelectedPosition.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.util.Colors;

import java.util.List;

/**
 * The feedback tags; one is selected at a time.
 */
public class FeedbackTagAdapter extends BaseAdapter {

    public interface OnTagSelectListener {
        void selectTag(int position);
    }

    private final Context context;
    private final List<FaqCategory> tags;
    private final OnTagSelectListener listener;
    /**
     * -1 means no tag chosen yet; the form treats any negative value as a missing tag.
     */
    private int selected = -1;

    /** resource is not used: each tag is a plain TextView. */
    public FeedbackTagAdapter(Context context, int resource, List<FaqCategory> tags, OnTagSelectListener listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is restyled fully below, since its colours and selected state belong to
        // the previous position.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setText(tags.get(position).type);
        boolean on = position == selected;
        view.setSelected(on);
        view.setTextColor(on ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(on ? Colors.getThemeColor() : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener runs, so a listener reading getSelectedPosition sees
                // the new tag.
                selected = position;
                listener.selectTag(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
