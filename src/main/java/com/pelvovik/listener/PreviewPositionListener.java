/*
 * Receives the preview's current playback position as an int.
 */
package com.pelvovik.listener;

public interface PreviewPositionListener {
    void onGetPosition(int position);
}
