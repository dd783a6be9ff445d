package com.dalrivio.lite.utils;

import android.graphics.PointF;

import com.alvaza.models.AnimationObject;

/** One quad key frame: "t" seconds long, corners "c" = lt, rt, lb, rb as x,y pairs. */
public class Quad2Config {
    private boolean d;
    private float t;
    private float[] c;

    public float getT() { return t; }

    public void getPoints(AnimationObject object) {
        object.setPoints(new PointF(c[0], c[1]), new PointF(c[2], c[3]), new PointF(c[4], c[5]), new PointF(c[6], c[7]));
    }
}
