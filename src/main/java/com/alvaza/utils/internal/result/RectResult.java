/*
 * Value holder for a RectF and four PointF values: lt, rt, lb and rb. The getters return the
 * stored references as they are, and toString prints all five values.
 */
package com.alvaza.utils.internal.result;

import android.graphics.PointF;
import android.graphics.RectF;

public class RectResult {
    private RectF rectF;
    private PointF lt;
    private PointF rt;
    private PointF lb;
    private PointF rb;

    /**
     * Leaves all four points null, so their getters return null.
     */
    public RectResult(RectF rectF) {
        this.rectF = rectF;
    }

    public PointF getRightBottom() {
        return rb;
    }

    public RectF getRectF() {
        return rectF;
    }
    public PointF getLeftBottom() {
        return lb;
    }
    public PointF getRightTop() {
        return rt;
    }
    public PointF getLeftTop() {
        return lt;
    }

    @Override
    public String toString() {
        return "RectResult{" +
                "mRectF=" + rectF +
                ", lt=" + lt +
                ", rt=" + rt +
                ", lb=" + lb +
                ", rb=" + rb +
                '}';
    }

    /**
     * Stores the five arguments by reference, with no copying in this constructor.
     */
    public RectResult(RectF rectF, PointF lt, PointF rt, PointF lb, PointF rb) {
        this.rectF = rectF;
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;

    }
}
