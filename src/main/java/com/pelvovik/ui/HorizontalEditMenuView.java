package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Pad menu button: icon left of its label; selected state shows as a highlighted background. */
public class HorizontalEditMenuView extends AppCompatTextView {
    public HorizontalEditMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setBackground(boolean selected) {
        setSelected(selected);
        setBackgroundColor(selected ? 0x33FFFFFF : 0);
    }

    public void setText(String text) { super.setText(text); }

    public void setDrawables(int resId) { setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0); }
}
