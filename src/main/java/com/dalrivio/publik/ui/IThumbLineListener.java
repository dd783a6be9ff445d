package com.dalrivio.publik.ui;

/** Told when the user drags an item's range on the timeline. */
public interface IThumbLineListener {
    void updateThumb(int id, int start, int end);

    void onTouchUp();

    void onDown();

    void onCheckItem(boolean checked, int id);
}
