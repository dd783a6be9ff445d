package com.dalrivio.publik.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** Row of radio buttons made from a string list; reports the checked index. */
public class ExtRadioGroup extends RadioGroup {
    public interface IListener {
        void onItemChecked(int index);
    }

    private IListener mListener;
    private int mCheckedColor = Color.WHITE;

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCheckedColor(int color) { mCheckedColor = color; }

    public void setIListener(IListener listener) { mListener = listener; }

    public void addMenu(int checked, String[] menus) {
        removeAllViews();
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{mCheckedColor, Color.WHITE});
        for (int i = 0; i < menus.length; i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setId(generateViewId());
            rb.setText(menus[i]);
            rb.setTextColor(colors);
            addView(rb, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i == checked) rb.setChecked(true);
        }
        setOnCheckedChangeListener((group, id) -> {
            if (mListener != null && id != -1) mListener.onItemChecked(indexOfChild(findViewById(id)));
        });
    }
}
