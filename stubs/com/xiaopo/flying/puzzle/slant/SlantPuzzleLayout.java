/* Stand-in for the outside PuzzleView library class SlantPuzzleLayout: only the members this app calls; layouts cut by slanted lines. */
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {

    protected void addLine(int position, Line.Direction direction, float startRatio, float endRatio) {
        cutArea(position, direction, startRatio, endRatio);
    }
}
