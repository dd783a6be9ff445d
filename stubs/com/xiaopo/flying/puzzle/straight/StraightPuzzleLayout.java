/* Stand-in for the outside PuzzleView library class StraightPuzzleLayout: only the members this app calls; layouts cut by straight lines. */
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class StraightPuzzleLayout extends PuzzleLayout {

    protected void addLine(int position, Line.Direction direction, float ratio) {
        cutArea(position, direction, ratio, ratio);
    }

    protected void cutAreaEqualPart(int position, int part, Line.Direction direction) {
        for (int i = 0; i < part - 1; i++) addLine(position + i, direction, 1f / (part - i));
    }

    /** hSize horizontal and vSize vertical lines: a grid of (hSize+1)x(vSize+1) areas, row by row. */
    protected void cutAreaEqualPart(int position, int hSize, int vSize) {
        cutAreaEqualPart(position, hSize + 1, Line.Direction.HORIZONTAL);
        for (int r = hSize; r >= 0; r--) cutAreaEqualPart(position + r, vSize + 1, Line.Direction.VERTICAL);
    }
}
