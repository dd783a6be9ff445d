package com.dalrivio.publik.utils;

import com.dalrivio.publik.model.CollageInfo;

/** Edit data of the host that panels write: the watermark. */
public interface IParamData {
    CollageInfo getWatermark();

    void setWatermark(CollageInfo watermark);
}
