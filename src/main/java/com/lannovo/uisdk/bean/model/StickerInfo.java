/*
 * Mutable record of one sticker's state. The paired setters update related values together:
 * category with icon path, start with end, and width with height.
 */
package com.lannovo.uisdk.bean.model;

import android.graphics.RectF;

import com.alvaza.models.FlipType;

/** A sticker on the image: style, placement (rect, scale, angle, flip), time range (ms) and parent size. */
public class StickerInfo {
    private int mId, mStyleId, mStart, mEnd, mParentWidth, mParentHeight;
    /**
     * Stored by reference, so a caller changing the RectF later also changes this sticker.
     */
    private RectF mRectOriginal;
    /**
     * mDisf starts at 1 and the angle at 0. All other numbers start at 0 and all references at
     * null.
     */
    private float mDisf = 1, mRotateAngle;
    private String mCategory, mIconPath, mResourceId;
    private FlipType mFlipType;

    public int getId() { return mId; }
    public void setId(int id) { mId = id; }
    public RectF getRectOriginal() { return mRectOriginal; }
    public void setRectOriginal(RectF r) { mRectOriginal = r; }
    public int getStyleId() { return mStyleId; }
    public void setStyleId(int id) { mStyleId = id; }
    public float getDisf() { return mDisf; }
    public void setDisf(float disf) { mDisf = disf; }
    public String getCategory() { return mCategory; }
    public String getIconPath() { return mIconPath; }
    public void setCategory(String category, String iconPath) { mCategory = category; mIconPath = iconPath; }
    public String getResourceId() { return mResourceId; }
    public void setResourceId(String id) { mResourceId = id; }
    public float getRotateAngle() { return mRotateAngle; }
    public void setRotateAngle(float angle) { mRotateAngle = angle; }
    public FlipType getFlipType() { return mFlipType; }
    public void setFlipType(FlipType t) { mFlipType = t; }
    public int getStart() { return mStart; }
    public int getEnd() { return mEnd; }
    /**
     * Stores both values as given, with no check that end follows start.
     */
    public void setTimelineRange(int start, int end) { mStart = start; mEnd = end; }
    public int getParentWidth() { return mParentWidth; }
    public int getParentHeight() { return mParentHeight; }
    /**
     * Stores the width and height as passed in; both read 0 until this is called.
     */
    public void setParent(int w, int h) { mParentWidth = w; mParentHeight = h; }
}
