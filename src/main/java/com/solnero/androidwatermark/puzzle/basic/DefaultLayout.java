package com.solnero.androidwatermark.puzzle.basic;

/* Slanted layout of a single photo: the whole area. */
public class DefaultLayout extends PuzzleLayoutBase {
    public DefaultLayout(int style) { super(style); }

    @Override
    public int getPieceCount() { return 1; }

    @Override
    public void layout() {
    }
}
