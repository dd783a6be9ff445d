/*
 * Builds one of three seven-piece layouts, picked by style. Each style first draws one horizontal
 * line and then cuts the two pieces it makes.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of seven photos. */
public class SevenCellLayout extends StraightLayoutBase {

    public SevenCellLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                // Style 1 splits piece 1 into three and piece 0 into four, for 3 + 4 = 7.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                splitEqually(0, 4, Line.Direction.VERTICAL);
                break;
            case 2:
                // Style 2 puts the line at one third, then turns piece 1 into a 2 by 3 grid, for 1
                // + 6 = 7.
                addLine(0, Line.Direction.HORIZONTAL, 1f / 3);
                cutAreaEqualPart(1, 1, 2);
                break;
            default:
                // Style 0 and any unknown style land here, mirroring style 1 with four pieces and
                // three pieces.
                addLine(0, Line.Direction.HORIZONTAL, 0.5f);
                splitEqually(1, 4, Line.Direction.VERTICAL);
                splitEqually(0, 3, Line.Direction.VERTICAL);
        }
    }

    @Override
    public int getPieceCount() {
        return 3;
    }
}
