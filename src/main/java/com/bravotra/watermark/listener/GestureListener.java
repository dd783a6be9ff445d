/*
 * Receives the down, move and up phases of a touch, without coordinates.
 */
package com.bravotra.watermark.listener;

public interface GestureListener {
    void onActionDown();

    void onActionMove();

    void onActionUp();
}
