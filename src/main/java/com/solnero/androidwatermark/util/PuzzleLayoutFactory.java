/*
 * Maps a layout family, position and style to a concrete puzzle layout. It also gathers both
 * layout lists for a given picture count. Type 0 picks from the basic family, and any other type
 * picks from the puzzle family.
 */
package com.solnero.androidwatermark.util;

import com.solnero.androidwatermark.puzzle.basic.DefaultLayout;
import com.solnero.androidwatermark.puzzle.basic.LayoutFamilyFactory;
import com.solnero.androidwatermark.puzzle.basic.PuzzleLayoutBase;
import com.solnero.androidwatermark.puzzle.basic.ThreeCellLayout;
import com.solnero.androidwatermark.puzzle.FiveCellLayout;
import com.solnero.androidwatermark.puzzle.FourCellLayout;
import com.solnero.androidwatermark.puzzle.LayoutListFactory;
import com.solnero.androidwatermark.puzzle.NineCellLayout;
import com.solnero.androidwatermark.puzzle.RatioLayout;
import com.solnero.androidwatermark.puzzle.SevenCellLayout;
import com.solnero.androidwatermark.puzzle.SixCellLayout;
import com.solnero.androidwatermark.puzzle.SixPieceLayout;
import com.solnero.androidwatermark.puzzle.SixSplitLayout;
import com.solnero.androidwatermark.puzzle.StripLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图布局集合
 */
public class PuzzleLayoutFactory {
    /**
     * Every branch passes style through unchanged. For example, type 1, position 2, style 3 gives
     * a RatioLayout with style 3.
     */
    public static PuzzleLayout createPuzzleLayout(int type, int position, int style) {
        switch (type) {
            case 0:
                // Positions 0 and 1 and any position not listed all give DefaultLayout.
                switch (position) {
                    case 0:
                        return new DefaultLayout(style);
                    case 1:
                        return new DefaultLayout(style);
                    case 2:
                        return new PuzzleLayoutBase(style);
                    case 3:
                        return new ThreeCellLayout(style);
                    default:
                        return new DefaultLayout(style);
                }
            default:
                // Position 0 is not listed here, so it gives StripLayout, as any value outside 1
                // to 9 does.
                switch (position) {
                    case 1:
                        return new StripLayout(style);
                    case 2:
                        return new RatioLayout(style);
                    case 3:
                        return new SixPieceLayout(style);
                    case 4:
                        return new FourCellLayout(style);
                    case 5:
                        return new FiveCellLayout(style);
                    case 6:
                        return new SixSplitLayout(style);
                    case 7:
                        return new SevenCellLayout(style);
                    case 8:
                        return new SixCellLayout(style);
                    case 9:
                        return new NineCellLayout(style);
                    default:
                        return new StripLayout(style);
                }
        }
    }

    /**
     * 合并两组拼图布局
     * @return 拼图布局列表
     */
    public static List<PuzzleLayout> getAllLayouts(int count) {
        // The result lists every layout from LayoutListFactory first, then those from
        // LayoutFamilyFactory, all for the same count.
        List<PuzzleLayout> layouts = new ArrayList<>();
        layouts.addAll(LayoutListFactory.getLayouts(count));
        layouts.addAll(LayoutFamilyFactory.getLayouts(count));
        return layouts;
    }

}
