/*
 * Lists every style of one layout family for a photo count. It builds style 0 only to read the
 * style count, then builds styles 0 to that count minus one.
 */
package com.solnero.androidwatermark.puzzle;

import com.solnero.androidwatermark.util.PuzzleLayoutFactory;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/* Every style of the straight layout for a photo count. */
public class LayoutListFactory {
    public static List<PuzzleLayout> getLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // The cast throws if the factory returns anything but a StraightLayoutBase.
        int styles = ((StraightLayoutBase) PuzzleLayoutFactory.createPuzzleLayout(1, count, 0)).getPieceCount();
        for (int i = 0; i < styles; i++) layouts.add(PuzzleLayoutFactory.createPuzzleLayout(1, count, i));
        return layouts;
    }
}
