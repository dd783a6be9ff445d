package com.dalrivio.lite.beauty.listener;

/** Host of the beauty panels: a panel's confirm closes it. */
public interface OnBeautyListener {
    void onSure();
}
