/*
 * Reports a picked sound with its name, path and range, or a cancellation.
 */
package com.pelvovik.listener;

import com.pelvovik.model.AudioMusicInfo;

public interface OnSelectionListener {
    void onSelection(AudioMusicInfo item);

    void onCancel();
}
