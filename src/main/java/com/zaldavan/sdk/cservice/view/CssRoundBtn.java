/*
 * Compound button view. It inflates its own layout into itself and keeps references to the icon,
 * label and alert dot. The label's colour and text are read from the XML attributes once, at
 * construction. Callers then restyle it through the setters, which act directly on those child
 * views, and the background is built in code rather than from a resource.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;

/**
 * Rounded button: an optional icon, a label (android:text, android:textColor) and an alert dot.
 */
public class CssRoundBtn extends LinearLayout {
    private final ImageView img;
    private final TextView label;
    private final android.view.View alert;

    public CssRoundBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.css_view_round_btn, this);
        img = findViewById(R.id.css_btn_img);
        label = findViewById(R.id.css_btn_text);
        alert = findViewById(R.id.css_btn_alert);
        // Values are read by their index in this array: 0 is textColor, white when absent, and 1
        // is text. Reordering the array means changing both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor, android.R.attr.text});
        label.setTextColor(a.getColor(0, Color.WHITE));
        label.setText(a.getString(1));
        a.recycle();
    }

    /** Fills the button with solidColor and outlines it with lineColor. */
    public void setBackgroundColors(int solidColor, int lineColor) {
        GradientDrawable bg = new GradientDrawable();
        // Radius and stroke scale with screen density, as 20 dp and 1 dp. At density 2.0 that is a
        // 40 px radius and a 2 px outline.
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 20);
        bg.setColor(solidColor);
        bg.setStroke((int) getResources().getDisplayMetrics().density, lineColor);
        setBackground(bg);
    }

    public void setContentTextColor(int color) {
        label.setTextColor(color);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setImg(Drawable drawable) {
        img.setImageDrawable(drawable);
    }

    public void setImgVisible(int visibility) {
        img.setVisibility(visibility);
    }

    public void setAlertIconVisible(int visibility) {
        alert.setVisibility(visibility);
    }
}
