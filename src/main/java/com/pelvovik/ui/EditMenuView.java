/*
 * Centres a text button's content and, through setDrawables, puts a drawable resource above its
 * label.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Phone menu button: icon above its label. */
public class EditMenuView extends AppCompatTextView {
    public EditMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setText(String text) { super.setText(text); }

    /**
     * 0 for the other sides leaves them empty, and a resId of 0 removes the top icon.
     */
    public void setDrawables(int resId) { setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0); }
}
