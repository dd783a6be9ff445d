/*
 * Reports a horizontal scroll offset along with touch and end flags.
 */
package com.bravotra.watermark.listener;

public interface ScrollChangeListener {
    void onScrollChanged(int scrollX, boolean touching, boolean ended);
}
