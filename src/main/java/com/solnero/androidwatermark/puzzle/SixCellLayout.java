/*
 * Builds one of three eight-piece layouts, picked by style. getPieceCount() reports 3 styles.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of eight photos. */
public class SixCellLayout extends StraightLayoutBase {

    public SixCellLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                // Three cuts one way and one cut the other give a 4 by 2 grid of eight.
                cutAreaEqualPart(0, 3, 1);
                break;
            case 2:
                // Style 2 draws a line at 0.5, turns piece 1 into a 2 by 3 grid of six, and splits
                // piece 0 into two, for 6 + 2 = 8.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(1, 1, 2);
                splitEqually(0, 2, Line.Direction.VERTICAL);
                break;
            default:
                // Style 0 and any unknown style land here: a 2 by 4 grid.
                cutAreaEqualPart(0, 1, 3);
        }
    }

    @Override
    public int getPieceCount() {
        return 3;
    }
}
