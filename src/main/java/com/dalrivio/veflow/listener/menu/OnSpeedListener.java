package com.dalrivio.veflow.listener.menu;

/** SpeedFragment's host: the start speed and each change. */
public interface OnSpeedListener {
    void onChange(float value);

    float getInitValue();
}
