/*
 * Turns a preset into caption style values. The stroke width decides the mode: the second colour
 * is returned either as the outline colour or as the shadow colour, and the other getter returns
 * transparent.
 */
package com.pelvovik.model;

import android.graphics.Color;

/** A caption style preset: text colour with either an outline (width given, in tenths) or a shadow of the second colour. */
public class PresetStyle {
    private final int drawable, textColor, secondColor;
    private final float strokeValue;

    /**
     * Passes a width of 0, so the second colour becomes a shadow.
     */
    public PresetStyle(int drawable, int textColor, int shadowColor) {
        this(drawable, textColor, shadowColor, 0);
    }

    public PresetStyle(int drawable, int textColor, int strokeColor, int strokeValue) {
        this.drawable = drawable;
        this.textColor = textColor;
        this.secondColor = strokeColor;
        // The width is given in tenths, so 15 becomes 1.5; any width above 0 selects outline mode.
        this.strokeValue = strokeValue / 10f;
    }

    public int getDrawable() { return drawable; }

    public int getTextColor() { return textColor; }

    public boolean isBold() { return false; }

    public boolean isItalic() { return false; }

    public float getAlpha() { return 1; }

    public int getLabel() { return 0; }

    public int getStrokeColor() { return strokeValue > 0 ? secondColor : Color.TRANSPARENT; }

    public float getStrokeValue() { return strokeValue; }

    public int getShadowColor() { return strokeValue > 0 ? Color.TRANSPARENT : secondColor; }

    /**
     * Shadow mode always uses a fixed shadow value of 0.5, and outline mode uses 0.
     */
    public float getShadowValue() { return strokeValue > 0 ? 0 : 0.5f; }
}
