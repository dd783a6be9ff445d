package com.dalrivio.publik.utils;

/** Host of the toning panel: holds the toning values and applies them as they change. */
public interface IMediaFilter {
    void onStartTrackingTouch(int textId, float value);

    void onProgressChanged(float value);

    void onStopTrackingTouch();

    IMediaParamImp getFilterConfig();
}
