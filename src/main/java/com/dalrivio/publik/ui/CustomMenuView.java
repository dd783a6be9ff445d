package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Row of text tabs; the checked one is highlighted and reported by index. */
public class CustomMenuView extends LinearLayout {
    public interface OnMenuListener {
        void onSelect(int position);
    }

    private OnMenuListener mListener;
    private boolean mUserPoint = true;

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addMenu(ArrayList<String> menus, int index) {
        removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(menus.get(i));
            tv.setGravity(Gravity.CENTER);
            final int position = i;
            tv.setOnClickListener(v -> {
                setIndex(position);
                if (mListener != null) mListener.onSelect(position);
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setIndex(index);
    }

    public void setIndex(int index) {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.parseColor("#0084FF") : Color.WHITE);
    }

    /** whether a dot marks the checked tab */
    public void setUserPoint(boolean userPoint) { mUserPoint = userPoint; }

    public void setListener(OnMenuListener listener) { mListener = listener; }
}
