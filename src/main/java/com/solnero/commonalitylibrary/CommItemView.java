package com.solnero.commonalitylibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.hd.rectificationlib.view.RectificationCommItemView;

/* Settings row of the "Mine" and settings screens: label (android:contentDescription) left, value right. */
public class CommItemView extends RectificationCommItemView {
    public CommItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
