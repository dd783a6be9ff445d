/*
 * Two slanted lines make three pieces: the first splits piece 0 and the second splits piece 1.
 * Style 1 cuts vertically and any other style cuts horizontally.
 */
package com.solnero.androidwatermark.puzzle.basic;

import com.xiaopo.flying.puzzle.Line;

/* Slanted layouts of three photos. */
public class ThreeCellLayout extends PuzzleLayoutBase {
    public ThreeCellLayout(int style) { super(style); }

    @Override
    public void layout() {
        Line.Direction d = style == 1 ? Line.Direction.VERTICAL : Line.Direction.HORIZONTAL;
        addLine(0, d, 0.4f, 0.3f);
        addLine(1, d, 0.5f, 0.6f);
    }
}
