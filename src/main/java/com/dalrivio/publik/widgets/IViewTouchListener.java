package com.dalrivio.publik.widgets;

/** Finger down/move/up on the timeline. */
public interface IViewTouchListener {
    void onActionDown();

    void onActionMove();

    void onActionUp();
}
