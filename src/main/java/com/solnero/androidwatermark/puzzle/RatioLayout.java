/*
 * Builds two-area puzzle layouts from one straight dividing line on area 0. The style picks the
 * line's direction and where it falls: at the ratio field, at one third or at two thirds. Any
 * style outside 0 to 5 behaves like style 0.
 */
package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;

public class RatioLayout extends StraightLayoutBase{

  /**
   * Split point used by styles 0 and 1 and by the default branch; the other styles use fixed
   * thirds.
   */
  private float ratio = 0.5f;

  public RatioLayout(int style) {
    super(style);
  }

  @Override
  public void layout() {
    switch (style) {
      case 0:
        addLine(0, Line.Direction.HORIZONTAL, ratio);
        break;
      case 1:
        addLine(0, Line.Direction.VERTICAL, ratio);
        break;
      case 2:
        addLine(0, Line.Direction.HORIZONTAL, 1.0f / 3);
        break;
      case 3:
        addLine(0, Line.Direction.HORIZONTAL, 2.0f / 3);
        break;
      case 4:
        addLine(0, Line.Direction.VERTICAL, 1.0f / 3);
        break;
      case 5:
        addLine(0, Line.Direction.VERTICAL, 2.0f / 3);
        break;
      default:
        addLine(0, Line.Direction.HORIZONTAL, ratio);
        break;
    }
  }

  @Override
  public int getPieceCount() {
    return 6;
  }
}
