/*
 * Lists FaqItem titles in css_item_faq rows, reusing a recycled row when one is given; the list
 * can be replaced through setData.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.model.FaqItem;

import java.util.List;

/**
 * FAQ titles, one row each; an item without a title shows as a blank row.
 */
public class FaqAdapter extends BaseAdapter {
    private final Context context;
    private List<FaqItem> items;

    public FaqAdapter(Context context, List<FaqItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged to redraw.
     */
    public void setData(List<FaqItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the view asks for no rows.
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.css_item_faq, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).title);
        return convertView;
    }
}
