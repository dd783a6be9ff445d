package com.dalrivio.publik.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;

/** Geometry of a media's show rect and keyframes on the preview. */
public class MediaAnimHandler {
    /** The media's show rect (fractions of the preview); empty when the preview has no size yet. */
    public static RectF getShowRectF(MediaObject media, int previewWidth, int previewHeight) {
        if (previewWidth <= 0 || previewHeight <= 0) return new RectF();
        return new RectF(media.getShowRectF());
    }

    /** Moves keyframe corners by (x, y) px, scales them about their centre and turns them by dstAngle; returns the frame's new angle. */
    public static float fixAnimPointFs(int index, AnimationObject o, int xPx, int yPx, int w, int h, float dstAngle, float srcAngle, float scale) {
        PointF[] pts = {o.getLt(), o.getRt(), o.getLb(), o.getRb()};
        float cx = 0, cy = 0;
        for (PointF p : pts) {
            cx += p.x * w / 4;
            cy += p.y * h / 4;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale, cx, cy);
        m.postRotate(dstAngle, cx, cy);
        m.postTranslate(xPx, yPx);
        PointF[] out = new PointF[4];
        for (int i = 0; i < 4; i++) {
            float[] f = {pts[i].x * w, pts[i].y * h};
            m.mapPoints(f);
            out[i] = new PointF(f[0] / w, f[1] / h);
        }
        o.setPoints(out[0], out[1], out[2], out[3]);
        return srcAngle + dstAngle;
    }
}
