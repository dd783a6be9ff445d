package com.pelvovik.manager;

import com.alvaza.VirtualVideo;
import com.pelvovik.model.CollageInfo;

/** Puts edit data into the engine's video. */
public class DataManager {
    /** The watermark picture is a picture-in-picture over the whole video. */
    public static void insertWatermark(VirtualVideo video, CollageInfo info) { video.addPIPMediaObject(info.getMediaObject()); }

    public static void removeWatermark(VirtualVideo video, CollageInfo info) { video.deletePIPMediaObject(info.getMediaObject()); }
}
