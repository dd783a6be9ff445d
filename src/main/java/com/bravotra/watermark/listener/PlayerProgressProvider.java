package com.bravotra.watermark.listener;

/** Player position in ms. */
public interface PlayerProgressProvider {
    int getPlayerProgress();
}
