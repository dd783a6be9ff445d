package com.pelvovik.fragment.recorder;

/** The recorder screen that hosts the menu overlay. */
public interface RecorderMenuListener {
    /** 0 photo and video, 2 photo only, else video only */
    int getMenuStatue();

    boolean isNext();

    void onRecorder(boolean isPhoto);

    void onNext();

    void onFilter();

    void onBeauty();

    void onSpeed(double speed);

    void onDelay(int seconds);

    void onCancel();

    void onFlash();

    void onMusic();

    void onSwitch();

    void onDeleteMusic();

    void onDeleteFile(int index);
}
