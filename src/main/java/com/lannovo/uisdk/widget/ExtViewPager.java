package com.lannovo.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ExtViewPager extends ViewPager {
    public ExtViewPager(Context context) {
        super(context);
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
