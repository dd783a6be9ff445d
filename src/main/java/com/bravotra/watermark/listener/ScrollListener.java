/*
 * Reports the start, progress and end of a scroll on a view, each with both offsets and whether
 * the user caused it.
 */
package com.bravotra.watermark.listener;

import android.view.View;

public interface ScrollListener {
    void onScrollBegin(View view, int scrollX, int scrollY, boolean userScroll);

    void onScrollProgress(View view, int scrollX, int scrollY, boolean userScroll);

    void onScrollEnd(View view, int scrollX, int scrollY, boolean userScroll);
}
