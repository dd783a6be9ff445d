/*
 * Holds a sticker's catalogue ids, timeline span, rect and animations, together with the engine
 * layers made for it. The layer list is transient and is rebuilt on first use whenever it is null.
 * animInfoAll pushes the stored animations onto whichever layers the list holds at that moment.
 */
package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;

/** A sticker on the video: catalogue style, timeline (ms), rect (fractions, or pixels of the parent once restored), animations and the engine layers made for it. */
public class StickerInfo {
    private String mStyleId, mResourceId;
    private int mStart, mEnd, mParentWidth, mParentHeight;
    private float mPreviewAsp;
    /**
     * The default rect is the centred square from 0.4 to 0.6 on both axes, 0.2 of the parent in
     * each direction.
     */
    private RectF mRectOriginal = new RectF(0.4f, 0.4f, 0.6f, 0.6f);
    private AnimInfo mInAnim, mOutAnim, mGroupAnim;
    /**
     * Marked transient, so the layers are not saved with the sticker.
     */
    private transient ArrayList<CaptionLiteObject> mList = new ArrayList<>();

    public StickerInfo(String styleId, String resourceId, int start, int end) {
        mStyleId = styleId;
        mResourceId = resourceId;
        mStart = start;
        mEnd = end;
    }

    /**
     * Copies the rect and the animations but not the engine layers, so the copy starts with an
     * empty layer list.
     */
    public StickerInfo copy() {
        StickerInfo s = new StickerInfo(mStyleId, mResourceId, mStart, mEnd);
        s.mParentWidth = mParentWidth;
        s.mParentHeight = mParentHeight;
        s.mPreviewAsp = mPreviewAsp;
        s.mRectOriginal = new RectF(mRectOriginal);
        s.mInAnim = mInAnim == null ? null : mInAnim.copy();
        s.mOutAnim = mOutAnim == null ? null : mOutAnim.copy();
        s.mGroupAnim = mGroupAnim == null ? null : mGroupAnim.copy();
        return s;
    }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    /**
     * Moves the whole span; its length stays the same.
     */
    public void offset(int ms) {
        mStart += ms;
        mEnd += ms;
    }

    public String getStyleId() { return mStyleId; }

    public void setStyleId(String styleId) { mStyleId = styleId; }

    public String getResourceId() { return mResourceId; }

    public RectF getRectOriginal() { return mRectOriginal; }

    /**
     * Keeps the caller's rect object itself, not a copy.
     */
    public void setRectOriginal(RectF rect) { mRectOriginal = rect; }

    public void setPreviewAsp(float asp) { mPreviewAsp = asp; }

    public void setParent(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
    }

    public AnimInfo getInAnimInfo() { return mInAnim; }

    public AnimInfo getOutAnimInfo() { return mOutAnim; }

    public AnimInfo getGroupAnimInfo() { return mGroupAnim; }

    /** The engine layers showing this sticker (made by StickerExportHandler). */
    public ArrayList<CaptionLiteObject> getList() {
        // Created here when null, so callers always get a list.
        if (mList == null) mList = new ArrayList<>();
        return mList;
    }

    /** Applies the in (1), out (2) and group (3) animations to the sticker's engine layers. */
    public void animInfoAll() {
        for (CaptionLiteObject c : getList()) {
            AnimInfo[] anims = {mInAnim, mOutAnim, mGroupAnim};
            // Slot i + 1 gets anims[i]: in is 1, out is 2, group is 3. Only the group animation
            // passes its duration as the last argument; the others pass 0, and null slots are
            // skipped.
            for (int i = 0; i < 3; i++) if (anims[i] != null) c.setAnimation(i + 1, anims[i].getAnimId(), anims[i].getAnimDuration(), i == 2 ? anims[i].getAnimDuration() : 0);
        }
    }
}
