/* Stand-in for the outside AlvaZa SDK class AnimationObject: one keyframe of a media or caption animation (time in seconds, corners and rect as fractions). */
package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.RectF;

public class AnimationObject {
    private float atTime, rotate;
    private PointF lt = new PointF(0, 0), rt = new PointF(1, 0), lb = new PointF(0, 1), rb = new PointF(1, 1);
    private RectF rectPosition = new RectF(0, 0, 1, 1);

    public AnimationObject copy() {
        AnimationObject a = new AnimationObject();
        a.atTime = atTime; a.rotate = rotate;
        a.setPoints(lt, rt, lb, rb);
        a.rectPosition = new RectF(rectPosition);
        return a;
    }

    public float getAtTime() { return atTime; }
    public void setAtTime(float t) { atTime = t; }
    public float getRotate() { return rotate; }
    public void setRotate(float r) { rotate = r; }
    public RectF getRectPosition() { return rectPosition; }
    public void setRectPosition(RectF r) { rectPosition = new RectF(r); }
    public PointF getLt() { return lt; }
    public PointF getRt() { return rt; }
    public PointF getLb() { return lb; }
    public PointF getRb() { return rb; }
    public void setPoints(PointF lt, PointF rt, PointF lb, PointF rb) {
        this.lt = new PointF(lt.x, lt.y); this.rt = new PointF(rt.x, rt.y);
        this.lb = new PointF(lb.x, lb.y); this.rb = new PointF(rb.x, rb.y);
    }
}
