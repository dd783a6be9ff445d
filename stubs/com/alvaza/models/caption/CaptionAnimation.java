/* Stand-in for the outside AlvaZa SDK class CaptionAnimation: in and out animations of a caption (types, durations in seconds and parameters). */
package com.alvaza.models.caption;

import android.graphics.PointF;

public class CaptionAnimation {
    public enum CaptionAnimationType { MO_ANIMATION_TYPE_FADE, MO_ANIMATION_TYPE_MOVE, MO_ANIMATION_TYPE_ZOOM, MO_ANIMATION_TYPE_EXPAND }

    private CaptionAnimationType typeIn, typeOut;
    private float durationIn, durationOut, fadeIn, fadeOut, expandIn, expandOut, zoomInTime, zoomOutTime, moveInTime, moveOutTime;
    private boolean expandInFlag, expandOutFlag;
    private int zoomIn, zoomOut;
    private PointF moveIn, moveOut;

    public CaptionAnimation(CaptionAnimationType type) { typeIn = typeOut = type; }

    public void setAnimationTypeIn(CaptionAnimationType type) { typeIn = type; }
    public void setAnimationTypeIn(CaptionAnimationType type, float duration) { typeIn = type; durationIn = duration; }
    public void setAnimationTypeOut(CaptionAnimationType type) { typeOut = type; }
    public void setAnimationTypeOut(CaptionAnimationType type, float duration) { typeOut = type; durationOut = duration; }
    public void setFadeIn(float t) { fadeIn = t; }
    public void setFadeOut(float t) { fadeOut = t; }
    public void setExpandIn(float t, boolean flag) { expandIn = t; expandInFlag = flag; }
    public void setExpandOut(float t, boolean flag) { expandOut = t; expandOutFlag = flag; }
    public void setZoomIn(int zoom, float t) { zoomIn = zoom; zoomInTime = t; }
    public void setZoomOut(int zoom, float t) { zoomOut = zoom; zoomOutTime = t; }
    public void setMoveIn(PointF from, float t) { moveIn = from; moveInTime = t; }
    public void setMoveOut(PointF to, float t) { moveOut = to; moveOutTime = t; }
}
