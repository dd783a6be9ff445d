/*
 * Builds puzzle layouts from a style number by dividing area 0. Styles 0 and 1 split it equally
 * with a count of 3, horizontally or vertically. Styles 2 to 5 add two half-way lines in crossing
 * directions. Any other style falls back to style 0.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

public class SixPieceLayout extends StraightLayoutBase {


  public SixPieceLayout(int style) {
    super(style);
  }

  @Override
  public void layout() {
    switch (style) {
      case 0:
        splitEqually(0, 3, Line.Direction.HORIZONTAL);
        break;
      case 1:
        splitEqually(0, 3, Line.Direction.VERTICAL);
        break;
      // Styles 2 and 3 differ only in which area index the second line cuts: 0 here, 1 in style 3.
      // Styles 4 and 5 mirror this with the directions swapped.
      case 2:
        addLine(0, Line.Direction.HORIZONTAL, 0.5f);
        addLine(0, Line.Direction.VERTICAL, 0.5f);
        break;
      case 3:
        addLine(0, Line.Direction.HORIZONTAL, 0.5f);
        addLine(1, Line.Direction.VERTICAL, 0.5f);
        break;
      case 4:
        addLine(0, Line.Direction.VERTICAL, 0.5f);
        addLine(0, Line.Direction.HORIZONTAL, 0.5f);
        break;
      case 5:
        addLine(0, Line.Direction.VERTICAL, 0.5f);
        addLine(1, Line.Direction.HORIZONTAL, 0.5f);
        break;
      default:
        splitEqually(0, 3, Line.Direction.HORIZONTAL);
        break;
    }
  }

  @Override
  public int getPieceCount() {
    return 6;
  }
}
