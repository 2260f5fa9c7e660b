/*
 * Shows related FaqItem titles as plain TextView rows in the theme color and reports a tapped row
 * to the listener with its position and item. setItems replaces the list and redraws at once.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.model.FaqItem;
import com.zaldavan.sdk.cservice.util.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQs related to the feedback being written; tapping one opens it.
 */
public class RelatedFaqAdapter extends BaseAdapter {

    public interface OnFaqClickListener {
        void onFaqClicked(int position, FaqItem faqItem);
    }

    private final Context context;
    private final OnFaqClickListener listener;
    /**
     * Starts empty, so there are no rows before setItems; the list must never become null, since
     * getCount calls size on it.
     */
    private List<FaqItem> faqs = new ArrayList<>();

    public RelatedFaqAdapter(Context context, OnFaqClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<FaqItem> faqs) {
        this.faqs = faqs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return faqs.size();
    }

    @Override
    public Object getItem(int position) {
        return faqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TextView, because this adapter builds no other kind.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        view.setPadding(16, 12, 16, 12);
        view.setTextColor(Colors.getThemeColor());
        view.setText(faqs.get(position).title);
        // The listener is replaced on each bind, so a recycled row reports its current position;
        // the item is read from faqs at tap time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFaqClicked(position, faqs.get(position));
            }
        });
        return view;
    }
}
