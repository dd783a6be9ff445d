package com.solnero.androidwatermark.puzzle.basic;

import com.solnero.androidwatermark.util.PuzzleLayoutFactory;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/* Every style of the slanted layout for two or three photos (none for other counts). */
public class LayoutFamilyFactory {
    public static List<PuzzleLayout> getLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (count < 2 || count > 3) return layouts;
        int styles = ((PuzzleLayoutBase) PuzzleLayoutFactory.createPuzzleLayout(0, count, 0)).getPieceCount();
        for (int i = 0; i < styles; i++) layouts.add(PuzzleLayoutFactory.createPuzzleLayout(0, count, i));
        return layouts;
    }
}
