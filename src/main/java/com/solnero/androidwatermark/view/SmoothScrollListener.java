/*
 * Callback receiving a SmoothScrollView's new and previous x and y scroll offsets.
 */
package com.solnero.androidwatermark.view;

import com.zaltevio.audioeditor.view.SmoothScrollView;

public interface SmoothScrollListener {
    void onScrollChanged(SmoothScrollView view, int x, int y, int oldx, int oldy);
}
