package com.solnero.androidwatermark.puzzle;

/* Layout of a single photo: the whole area. */
public class StripLayout extends StraightLayoutBase {

    public StripLayout(int style) {
        super(style);
    }

    @Override
    public void layout() {
    }

    @Override
    public int getPieceCount() {
        return 1;
    }
}
