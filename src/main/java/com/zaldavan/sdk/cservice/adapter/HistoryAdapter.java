/*
 * Lists HistoryItem tickets as padded black TextViews showing the title on one line and the status
 * and time below; setItems swaps the list without notifying, and a null list shows no rows.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.model.HistoryItem;

import java.util.ArrayList;

/**
 * The user's tickets: title, state and time.
 */
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<HistoryItem> items;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<HistoryItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the ticket's own id rather than the position, so item-click handlers receive the
        // ticket id directly.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 20, 24, 20);
        view.setTextColor(Color.BLACK);
        HistoryItem item = items.get(position);
        // E.g. title "Login", status "Open" and time "12:30" give "Login" and then "Open   12:30"
        // with three spaces.
        view.setText(item.title + "\n" + item.status + "   " + item.time);
        return view;
    }
}
