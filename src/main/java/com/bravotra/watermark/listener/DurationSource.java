package com.bravotra.watermark.listener;

/** Length of the edited media in ms. */
public interface DurationSource {
    int getDuration();
}
