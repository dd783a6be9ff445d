package com.dalrivio.veflow.listener.menu;

/** AlphaFragment's host: the start value and each change (0..1). */
public interface OnAlphaListener {
    void onChange(float alpha);

    float getInitValue();
}
