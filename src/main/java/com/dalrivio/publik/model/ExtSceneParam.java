/*
 * A plain mutable holder whose setters store values as given.
 */
package com.dalrivio.publik.model;

import android.graphics.RectF;

/** Tag of a Scene: background colour, blur, picture/video path, angle and the media's show rect. */
public class ExtSceneParam {
    private int color, angle;
    /**
     * Starts at -1, not 0; colour and angle start at 0, and the path and rect start as null.
     */
    private float bgBlur = -1;
    private String bgPath;
    private RectF mediaShowRectF;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getBgBlur() { return bgBlur; }
    public void setBgBlur(float bgBlur) { this.bgBlur = bgBlur; }
    public String getBgPath() { return bgPath; }
    public void setBgPath(String bgPath) { this.bgPath = bgPath; }
    public int getAngle() { return angle; }
    public void setAngle(int angle) { this.angle = angle; }
    public RectF getMediaShowRectF() { return mediaShowRectF; }
    /**
     * Stores the RectF reference itself, so later changes to the passed rect show here.
     */
    public void setMediaShowRectF(RectF r) { mediaShowRectF = r; }
}
