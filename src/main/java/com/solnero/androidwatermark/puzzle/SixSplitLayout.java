/*
 * Builds one of three six-piece layouts, picked by style. getPieceCount() reports 3 styles.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of six photos. */
public class SixSplitLayout extends StraightLayoutBase {

    public SixSplitLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                // One cut one way and two cuts the other give a 2 by 3 grid.
                cutAreaEqualPart(0, 1, 2);
                break;
            case 2:
                // Style 2 draws a line at 0.5, turns piece 1 into a 2 by 2 grid of four, and
                // splits piece 0 into two, for 4 + 2 = 6.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(1, 1, 1);
                splitEqually(0, 2, Line.Direction.VERTICAL);
                break;
            default:
                // Style 0 and any unknown style land here: a 3 by 2 grid.
                cutAreaEqualPart(0, 2, 1);
        }
    }

    @Override
    public int getPieceCount() {
        return 3;
    }
}
