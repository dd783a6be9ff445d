/*
 * Reports touch down and up on a thumb, and a thumb's new start and end by id.
 */
package com.bravotra.watermark.listener;

public interface ThumbTouchListener {
    void onDown();

    void onTouchUp();

    void updateThumb(int id, int start, int end);
}
