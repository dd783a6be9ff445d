package com.dalrivio.publik.utils;

import com.alvaza.VirtualVideo;
import com.dalrivio.publik.model.CollageInfo;

import java.util.List;

/** Puts collage (picture-in-picture) items into the video last loaded and keeps them in step with edits. */
public class CollageManager {
    private static VirtualVideo sVideo;

    public static void loadMix(VirtualVideo video, List<CollageInfo> list) {
        sVideo = video;
        for (CollageInfo info : list) video.addPIPMediaObject(info.getMediaObject());
    }

    public static void remove(CollageInfo info) {
        if (sVideo != null && info != null) sVideo.deletePIPMediaObject(info.getMediaObject());
    }

    public static void udpate(CollageInfo info) {
        if (sVideo != null && info != null) sVideo.updatePIPMediaObject(info.getMediaObject());
    }
}
