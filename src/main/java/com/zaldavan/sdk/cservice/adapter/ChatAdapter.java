/*
 * Shows a ChatDetail's items as vertical rows built in code: a row is aligned to the end when its
 * item has no title and to the start otherwise, and holds one text view followed by one square
 * image per attachment URL, loaded through the ImageLoader engine. setDetail swaps the
 * conversation without notifying the list.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.cservice.engine.ImageLoader;
import com.zaldavan.sdk.cservice.model.ChatDetail;
import com.zaldavan.sdk.cservice.model.ChatItem;

/**
 * A ticket's conversation: the user's messages on the right, the agent's (with a sender) on the left,
 * each with its pictures.
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    private ChatDetail detail;

    public ChatAdapter(Context context, ChatDetail detail) {
        this.context = context;
        this.detail = detail;
    }

    public void setDetail(ChatDetail detail) {
        this.detail = detail;
    }

    @Override
    public int getCount() {
        return detail.items.size();
    }

    @Override
    public Object getItem(int position) {
        return detail.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(context);
        // A recycled row still holds the previous item's views, so they are removed before
        // rebuilding.
        row.removeAllViews();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 12, 24, 12);
        ChatItem item = detail.items.get(position);
        // An empty or null title marks the user's own message; any other title is the sender name.
        boolean mine = TextUtils.isEmpty(item.title);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        // For title "Agent", content "Hi" and time "10:00" the text reads "Agent: Hi" with the
        // time on a second line; a null time adds nothing.
        text.setText((mine ? "" : item.title + ": ") + item.content + (item.time == null ? "" : "\n" + item.time));
        row.addView(text);
        // 96 dp in pixels, e.g. 192 px at density 2.0; the cast drops any fraction.
        int size = (int) (context.getResources().getDisplayMetrics().density * 96);
        for (String url : item.attachments) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getImageEngine().loadImage(context, url, image);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }
}
