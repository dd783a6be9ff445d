/*
 * GridView subclass that adds no behaviour and offers only the two-argument constructor that
 * layout inflation calls.
 */
package com.bravotra.watermark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView of the media-select pages. */
public class BounceGridView extends GridView {
    public BounceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
