/* Stand-in for the outside PuzzleView library class Line: only the members this app calls; a cut line between two areas of a puzzle layout. */
package com.xiaopo.flying.puzzle;

import android.graphics.PointF;

public class Line {
    public enum Direction { HORIZONTAL, VERTICAL }

    final PointF start, end;
    final Direction direction;

    Line(PointF start, PointF end, Direction direction) {
        this.start = start;
        this.end = end;
        this.direction = direction;
    }

    public Direction direction() { return direction; }
}
