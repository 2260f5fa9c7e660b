/*
 * Adapts a list of FAQ categories to css_item_faq rows showing each category's type; the row at
 * selectedPosition gets the theme colour on the selected background, all others grey text on
 * white. The caller owns the list and moves the selection through setSelectedPosition.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.model.FaqCategory;
import com.zaldavan.sdk.cservice.util.Colors;

import java.util.List;

/**
 * FAQ categories as a side list; the selected one is shown in the theme colour.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<FaqCategory> categories;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition;

    public CategoryAdapter(Context context, List<FaqCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged for the highlight to
     * move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // Inflated only when no recycled row is given; text, colour and background are set
            // below on every call, so a recycled row loses its old state.
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.css_item_faq, parent, false);
        }
        boolean selected = position == selectedPosition;
        view.setText(categories.get(position).type);
        view.setTextColor(selected ? Colors.getThemeColor() : context.getResources().getColor(R.color.css_color_text_gray));
        view.setBackgroundResource(selected ? R.color.css_color_selected_bg : R.color.css_color_white);
        return view;
    }
}
