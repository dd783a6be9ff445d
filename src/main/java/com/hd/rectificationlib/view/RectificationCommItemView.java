/*
 * Horizontal row with a label taken from the view's contentDescription and a value text the caller
 * sets and reads back.
 */
package com.hd.rectificationlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/* Profile row: label (android:contentDescription) on the left, value on the right. */
public class RectificationCommItemView extends LinearLayout {
    private final TextView right;

    public RectificationCommItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView left = new TextView(context);
        // Read once in the constructor, so changing contentDescription later does not change the
        // label.
        left.setText(getContentDescription());
        // Zero width with weight 1 lets the label take all free space, pushing the value to the
        // row's end.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right = new TextView(context));
    }

    public void setItem_right(String text) {
        right.setText(text);
    }

    /**
     * Returns whatever text is shown, including an empty string when none is set.
     */
    public String getItem_right() {
        return right.getText().toString();
    }
}
