/*
 * Builds one of two nine-piece layouts, picked by style. getPieceCount() reports 2 styles.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of nine photos. */
public class NineCellLayout extends StraightLayoutBase {

    public NineCellLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                // Style 1 draws a line at 0.5, turns piece 1 into a 2 by 3 grid of six, and splits
                // piece 0 into three, for 6 + 3 = 9.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(1, 1, 2);
                splitEqually(0, 3, Line.Direction.VERTICAL);
                break;
            default:
                // Style 0 and any unknown style land here: two cuts each way give a 3 by 3 grid.
                cutAreaEqualPart(0, 2, 2);
        }
    }

    @Override
    public int getPieceCount() {
        return 2;
    }
}
