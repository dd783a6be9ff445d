package com.dalrivio.publik.widgets;

import android.view.View;

/** Scroll begin/progress/end of the timeline; isDrag while the finger moves it. */
public interface ScrollViewListener {
    void onScrollBegin(View view, int l, int t, boolean isDrag);

    void onScrollProgress(View view, int l, int t, boolean isDrag);

    void onScrollEnd(View view, int l, int t, boolean isDrag);
}
