// Stand-in for QMUI's top bar layout: a bar with a left image button and a centred title.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QMUITopBarLayout extends RelativeLayout {
    private TextView titleView;

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds an image button at the left showing icon, or pressedIcon while pressed. */
    public View addLeftImageButton(int icon, int pressedIcon) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressedIcon));
        states.addState(new int[0], getResources().getDrawable(icon));
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(states);
        button.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(getHeightPx(), LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(button, lp);
        return button;
    }

    /** Sets the centred title. */
    public TextView setTitle(String title) {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextSize(17);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(titleView, lp);
        }
        titleView.setText(title);
        return titleView;
    }

    private int getHeightPx() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }
}
