/*
 * Mutable value object for one text layer; each instance starts as white, upright text of size 48
 * centred on the picture.
 */
package com.pelvovik.demo.picture.model;

import android.graphics.Color;

/** A text on the picture: content, colour, bold/italic, centre (fractions), size in picture pixels, angle. */
public class SubtitleInfo {
    private String content;
    private int color = Color.WHITE;
    private boolean bold, italic;
    /**
     * Size and angle have getters but no setters, so every instance keeps 48 and 0.
     */
    private float centerX = 0.5f, centerY = 0.5f, size = 48, angle;

    /**
     * Does not override equals, so lists holding these compare them by identity.
     */
    public SubtitleInfo(String content) { this.content = content; }

    public String getContent() { return content; }

    public void setContent(String c) { content = c; }

    public int getColor() { return color; }

    public void setColor(int c) { color = c; }

    public boolean isBold() { return bold; }

    public void setBold(boolean b) { bold = b; }

    public boolean isItalic() { return italic; }

    public void setItalic(boolean i) { italic = i; }

    public float getCenterX() { return centerX; }

    public void setCenterX(float x) { centerX = x; }

    public float getCenterY() { return centerY; }

    public void setCenterY(float y) { centerY = y; }

    public float getSize() { return size; }

    public float getAngle() { return angle; }
}
