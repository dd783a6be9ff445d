package com.dalrivio.lite.demo.audio;

import com.alvaza.models.MusicFilterType;

/** Recorder settings the panels read and change. */
public interface IRecordCallback {
    int getNsLevel();

    int getMICFactor();

    int getAppFactor();

    void setNsLevel(int nsLevel);

    void setMICFactor(int factor);

    void setAppFactor(int factor);

    void setFilterType(MusicFilterType filterType, int index);
}
