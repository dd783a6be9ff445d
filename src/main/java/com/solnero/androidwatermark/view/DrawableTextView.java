/*
 * Draws up to four compound drawables (left, top, right, bottom) around the text, all at one
 * shared size read from XML attributes. The constructor reads the attributes, sets every
 * drawable's bounds to that size, and hands the drawables to setCompoundDrawables.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.solnero.androidwatermark.R;

public class DrawableTextView extends androidx.appcompat.widget.AppCompatTextView {
    private Drawable leftDrawable = null;
    private Drawable topDrawable = null;
    private Drawable rightDrawable = null;
    private Drawable bottomDrawable = null;

    /**
     * Width and height in pixels shared by all four drawables; if the attribute is absent the
     * value stays 0 and the bounds become an empty rectangle.
     */
    private int drawableWidth;
    private int drawableHeight;


    public DrawableTextView(Context context) {
       this(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only attributes actually present in the XML are visited by the index loop, so an unset
        // drawable stays null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = a.getIndex(i);
            // attribute positions within R.styleable.DrawableTextView
            switch (index) {
                case 0: // bottom drawable
                    bottomDrawable = a.getDrawable(index);
                    break;

                case 2: // left drawable
                    leftDrawable = a.getDrawable(index);
                    break;

                case 3: // right drawable
                    rightDrawable = a.getDrawable(index);
                    break;

                case 4: // top drawable
                    topDrawable = a.getDrawable(index);
                    break;

                case 1: // drawable height
                    drawableHeight = a.getDimensionPixelSize(index, 0);
                    break;

                case 5: // drawable width
                    drawableWidth = a.getDimensionPixelSize(index, 0);
                    break;

            }
        }

        // Every value has been read by this point; the TypedArray must not be touched after
        // recycling.
        a.recycle();

        // setCompoundDrawables draws each drawable at its own bounds rather than its intrinsic
        // size, so bounds must be set before the call below.
        if (leftDrawable != null)
            leftDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        if (rightDrawable != null)
            rightDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        if (topDrawable != null)
            topDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        if (bottomDrawable != null)
            bottomDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // A null argument leaves that side without a drawable.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }
}
