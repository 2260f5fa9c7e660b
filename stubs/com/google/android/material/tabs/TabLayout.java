// Stand-in for Material Components' TabLayout: a row of text tabs with a selection indicator.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF3291F8;
    private Tab selected;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        final TextView view = new TextView(getContext());

        public Tab setText(String text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return tabs.indexOf(this);
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicator.setColor(selectedColor);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTabTextColors(int normal, int selectedTextColor) {
        normalColor = normal;
        selectedColor = selectedTextColor;
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab == selected ? selectedColor : normalColor);
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab; the first one added is selected. */
    public void addTab(final Tab tab) {
        tabs.add(tab);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setPadding(8, 24, 8, 24);
        tab.view.setTextColor(normalColor);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) {
            select(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) {
            t.view.setTextColor(t == tab ? selectedColor : normalColor);
        }
        invalidate();
        // Each listener gets onTabUnselected and then onTabSelected before the next listener is
        // called; the real TabLayout first tells every listener of the unselection, then every
        // listener of the selection.
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old == tab) {
                l.onTabReselected(tab);
            } else {
                if (old != null) {
                    l.onTabUnselected(old);
                }
                l.onTabSelected(tab);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected != null) {
            View v = selected.view;
            // The bar jumps straight to the new tab; the real TabLayout animates it across.
            canvas.drawRect(v.getLeft(), getHeight() - 6, v.getRight(), getHeight(), indicator);
        }
    }
}
