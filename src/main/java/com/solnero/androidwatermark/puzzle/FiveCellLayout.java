/*
 * Cuts a collage frame into cells for a style number: styles 1, 2 and 3 each have a case, and any
 * other value uses the default. Style 1 and the default both halve the frame, then split the two
 * halves into 2 and 3 equal parts, giving 3 + 2 = 5 cells in opposite arrangements. Style 2 makes
 * five equal strips.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of five photos. */
public class FiveCellLayout extends StraightLayoutBase {

    public FiveCellLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                splitEqually(0, 3, Line.Direction.VERTICAL);
                break;
            case 2:
                splitEqually(0, 5, Line.Direction.HORIZONTAL);
                break;
            case 3:
                addLine(0, Line.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 1, 1);
                break;
            default:
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                splitEqually(0, 2, Line.Direction.VERTICAL);
        }
    }

    @Override
    public int getPieceCount() {
        return 4;
    }
}
