/*
 * Builds a horizontal row of TextView tabs from a list of labels. The selected tab is yellow and
 * the rest are white. Taps recolour the tabs and are reported to the listener.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** A row of text tabs with one selected. */
public class CustomMenuView extends LinearLayout {
    public interface OnMenuListener {
        void onSelected(int index);
    }

    private OnMenuListener mListener;

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnMenuListener listener) { mListener = listener; }

    public void addMenu(ArrayList<String> menus, int checked) {
        // Old tabs are removed, so each call replaces the whole row.
        removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(menus.get(i));
            tv.setPadding(24, 8, 24, 8);
            final int index = i;
            tv.setOnClickListener(v -> {
                select(index);
                if (mListener != null) mListener.onSelected(index);
            });
            addView(tv);
        }
        // The initial selection is not sent to the listener. A checked index outside the list
        // leaves every tab white.
        select(checked);
    }

    private void select(int index) {
        // The cast holds because addMenu adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(i == index ? Color.YELLOW : Color.WHITE);
    }
}
