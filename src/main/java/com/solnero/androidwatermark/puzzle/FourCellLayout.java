/*
 * Builds one of five four-piece layouts, picked by the style given to the constructor.
 * getPieceCount() reports the number of styles, so styles 0 to 4 are valid.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

/* Layouts of four photos. */
public class FourCellLayout extends StraightLayoutBase {

    public FourCellLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
        switch (style) {
            case 1:
                splitEqually(0, 4, Line.Direction.HORIZONTAL);
                break;
            case 2:
                splitEqually(0, 4, Line.Direction.VERTICAL);
                break;
            case 3:
                // Style 3 draws a line at 0.6, which makes two pieces, and then cuts piece 1 into
                // three, for 1 + 3 = 4.
                addLine(0, Line.Direction.HORIZONTAL, 0.6f);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 0.6f);
                splitEqually(1, 3, Line.Direction.HORIZONTAL);
                break;
            default:
                // Style 0 and any unknown style land here: one cut each way gives a 2 by 2 grid.
                cutAreaEqualPart(0, 1, 1);
        }
    }

    @Override
    public int getPieceCount() {
        return 5;
    }
}
