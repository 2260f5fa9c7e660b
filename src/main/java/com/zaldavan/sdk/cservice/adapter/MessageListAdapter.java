/*
 * Binds a list of FeedbackStatus entries to rows of the css_item_message layout. Each row gets its
 * title and time, and the unread mark shows only when the status is UNREAD. The list is held by
 * reference and replaced with setData.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.common.Constants;
import com.zaldavan.sdk.cservice.model.FeedbackStatus;

import java.util.ArrayList;

/**
 * System messages: title, time and an unread mark.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null, and getCount then reports 0, so the list shows no rows.
     */
    private ArrayList<FeedbackStatus> messages;

    public MessageListAdapter(Context context, ArrayList<FeedbackStatus> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged to have the rows redrawn.
     */
    public void setData(ArrayList<FeedbackStatus> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.css_item_message, parent, false);
        }
        FeedbackStatus msg = messages.get(position);
        ((TextView) convertView.findViewById(R.id.css_item_title)).setText(msg.title);
        ((TextView) convertView.findViewById(R.id.css_item_time)).setText(msg.time);
        // The constant goes first, so a null status counts as read instead of throwing.
        boolean unread = Constants.STATUS_UNREAD.equals(msg.status);
        // Both cases set the visibility, so a recycled row never keeps the mark of the entry it
        // showed before.
        convertView.findViewById(R.id.css_item_unread).setVisibility(unread ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
