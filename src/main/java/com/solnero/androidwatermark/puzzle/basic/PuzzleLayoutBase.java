package com.solnero.androidwatermark.puzzle.basic;

import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

/* Slanted layouts of two photos, and the base of the other slanted layouts: a style number picks the cuts. */
public class PuzzleLayoutBase extends SlantPuzzleLayout {
    protected final int style;

    public PuzzleLayoutBase(int style) { this.style = style; }

    public int getStyle() { return style; }

    /** Number of styles. */
    public int getPieceCount() { return 2; }

    @Override
    public void layout() {
        if (style == 1) addLine(0, Line.Direction.VERTICAL, 0.6f, 0.4f);
        else addLine(0, Line.Direction.HORIZONTAL, 0.6f, 0.4f);
    }
}
