package com.solnero.androidwatermark.puzzle;

import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

/* Base of the app's straight puzzle layouts: a style number picks the cuts, splitEqually cuts a piece into equal parts. */
public abstract class StraightLayoutBase extends StraightPuzzleLayout {
    protected final int style;

    protected StraightLayoutBase(int style) { this.style = style; }

    protected void splitEqually(int position, int part, Line.Direction direction) {
        cutAreaEqualPart(position, part, direction);
    }

    public int getStyle() { return style; }

    /** Number of styles. */
    public abstract int getPieceCount();
}
