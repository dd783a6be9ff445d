/* Stand-in for the outside PuzzleView library class PuzzleLayout: only the members this app calls; splits its outer bounds into areas by the lines its subclass adds in layout(). */
package com.xiaopo.flying.puzzle;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    private final List<Area> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private RectF bounds = new RectF();

    public abstract void layout();

    public void setOuterBounds(RectF b) {
        bounds = new RectF(b);
        reset();
        areas.add(new Area(new PointF(b.left, b.top), new PointF(b.right, b.top),
                new PointF(b.right, b.bottom), new PointF(b.left, b.bottom)));
    }

    public RectF getOuterBounds() { return bounds; }

    public void reset() {
        areas.clear();
        lines.clear();
    }

    public int getAreaCount() {
        if (areas.isEmpty()) {
            setOuterBounds(bounds);
            layout();
        }
        return areas.size();
    }

    public Area getArea(int position) { return areas.get(position); }

    public List<Line> getLines() { return lines; }

    /** Cuts area position by a line from startRatio of its first side to endRatio of the opposite one; the top/left part keeps the index. */
    protected void cutArea(int position, Line.Direction direction, float startRatio, float endRatio) {
        Area a = areas.get(position);
        PointF p1, p2;
        Area first, second;
        if (direction == Line.Direction.HORIZONTAL) {
            p1 = lerp(a.lt, a.lb, startRatio);
            p2 = lerp(a.rt, a.rb, endRatio);
            first = new Area(a.lt, a.rt, p2, p1);
            second = new Area(p1, p2, a.rb, a.lb);
        } else {
            p1 = lerp(a.lt, a.rt, startRatio);
            p2 = lerp(a.lb, a.rb, endRatio);
            first = new Area(a.lt, p1, p2, a.lb);
            second = new Area(p1, a.rt, a.rb, p2);
        }
        areas.set(position, first);
        areas.add(position + 1, second);
        lines.add(new Line(p1, p2, direction));
    }

    private static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }
}
