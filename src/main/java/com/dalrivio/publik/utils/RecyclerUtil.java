/*
 * Brings a list row into view through its LinearLayoutManager, either animated by a smooth
 * scroller or as a jump.
 */
package com.dalrivio.publik.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class RecyclerUtil {
    /** brings position into view: scrolled smoothly when smooth, else at once */
    public static void smoothRv(int position, LinearLayoutManager manager, Context context, boolean smooth) {
        if (!smooth) {
            manager.scrollToPosition(position);
            return;
        }
        // Each call builds its own scroller aimed at position, and the manager then runs it.
        LinearSmoothScroller scroller = new LinearSmoothScroller(context);
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }
}
