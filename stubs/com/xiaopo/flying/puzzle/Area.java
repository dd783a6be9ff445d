/* Stand-in for the outside PuzzleView library class Area: only the members this app calls; one four-cornered cell of a puzzle layout. */
package com.xiaopo.flying.puzzle;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class Area {
    final PointF lt, rt, rb, lb;

    Area(PointF lt, PointF rt, PointF rb, PointF lb) {
        this.lt = lt;
        this.rt = rt;
        this.rb = rb;
        this.lb = lb;
    }

    public RectF getAreaRect() {
        return new RectF(Math.min(lt.x, lb.x), Math.min(lt.y, rt.y), Math.max(rt.x, rb.x), Math.max(lb.y, rb.y));
    }

    /** Outline moved inwards by padding on each side. */
    public Path getAreaPath(float p) {
        Path path = new Path();
        path.moveTo(lt.x + p, lt.y + p);
        path.lineTo(rt.x - p, rt.y + p);
        path.lineTo(rb.x - p, rb.y - p);
        path.lineTo(lb.x + p, lb.y - p);
        path.close();
        return path;
    }

    public boolean contains(float x, float y) {
        PointF[] c = {lt, rt, rb, lb};
        for (int i = 0; i < 4; i++) {
            PointF a = c[i], b = c[(i + 1) % 4];
            if ((b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x) < 0) return false;
        }
        return true;
    }
}
