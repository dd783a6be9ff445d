package com.bravotra.watermark.listener;

/** Host of the media-select fragments: decides what a tap on a grid item does. */
public interface ImportListener {
    /** 0 redraw, 1 import, 2 revert the toggle. */
    int getImageIndex(com.bravotra.watermark.model.ImageItem item);

    void onImport();

    void onRefreshCount();
}
