package com.pelvovik.fragment.recorder;

import java.util.ArrayList;

/** What the recorder screen tells its menu overlay. */
public interface MenuListener {
    int onBackPress();

    void setRecorderUI(boolean recording);

    void screenDuration(String time, int fps);

    void setEnabledFlash(boolean enable);

    void setSaveFile(ArrayList<String> list);

    void setMusic(String path);
}
