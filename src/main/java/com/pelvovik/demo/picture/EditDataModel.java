/*
 * Holds the picture editor's shared state as plain fields that the crop, sticker and text views
 * read and write directly; nothing here validates values or triggers a redraw. Positions are
 * fractions of the original size, so they become pixels only after multiplying by the width and
 * height given to setOriginalInfo. The layer setters copy the incoming list, but the getters
 * return the live list, so changes made through a getter alter the model itself.
 */
package com.pelvovik.demo.picture;

import android.graphics.Color;
import android.graphics.RectF;

import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;

import java.util.ArrayList;

/** Edit state of the picture: crop (fractions, full when unset), background, rotation, scale, offset, mirrors and the drawn layers. */
public class EditDataModel {
    private int originalW, originalH, bgColor = Color.BLACK;
    private RectF crop;
    private float angle, scale = 1, centerX = 0.5f, centerY = 0.5f;
    private boolean mirrorH, mirrorV;
    private ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
    private ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
    private ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

    public void setOriginalInfo(int w, int h) {
        originalW = w;
        originalH = h;
    }

    public int getOriginalW() { return originalW; }

    public int getOriginalH() { return originalH; }

    /**
     * An unset crop reads as the whole picture, as a fresh rectangle on each call. Once a crop is
     * set, the stored object itself is returned, so a caller that mutates it changes the model.
     */
    public RectF getCrop() { return crop == null ? new RectF(0, 0, 1, 1) : crop; }

    public void setCrop(RectF crop) { this.crop = crop; }

    public int getBgColor() { return bgColor; }

    public void setBgColor(int c) { bgColor = c; }

    public float getAngle() { return angle; }

    public void setAngle(float a) { angle = a; }

    public float getScale() { return scale; }

    public void setScale(float s) { scale = s; }

    public float getCenterX() { return centerX; }

    public void setCenterX(float x) { centerX = x; }

    public float getCenterY() { return centerY; }

    public void setCenterY(float y) { centerY = y; }

    public boolean isMirrorH() { return mirrorH; }

    public void setMirrorH(boolean m) { mirrorH = m; }

    public boolean isMirrorV() { return mirrorV; }

    public void setMirrorV(boolean m) { mirrorV = m; }

    public ArrayList<DoodleInfo> getDoodleInfos() { return doodleInfos; }

    /**
     * Shallow copy: the list is new, but the DoodleInfo objects are shared with the caller's list.
     */
    public void setDoodleInfos(ArrayList<DoodleInfo> l) { doodleInfos = new ArrayList<>(l); }

    public ArrayList<SubtitleInfo> getSubtitleInfos() { return subtitleInfos; }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> l) { subtitleInfos = new ArrayList<>(l); }

    public ArrayList<StickerInfo> getStickerInfos() { return stickerInfos; }

    public void setStickerInfos(ArrayList<StickerInfo> l) { stickerInfos = new ArrayList<>(l); }

    /**
     * Empties only the three layer lists; crop, rotation, scale, mirrors and colour keep their
     * values.
     */
    public void recycler() {
        doodleInfos.clear();
        subtitleInfos.clear();
        stickerInfos.clear();
    }
}
