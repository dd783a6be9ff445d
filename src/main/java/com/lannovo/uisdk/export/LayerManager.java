package com.lannovo.uisdk.export;

import com.lannovo.uisdk.bean.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/** The collage layers on the preview, in drawing order (last on top). */
public class LayerManager {
    private static final List<CollageInfo> COLLAGES = new ArrayList<>();

    public static synchronized void insertCollage(CollageInfo info) {
        COLLAGES.remove(info);
        COLLAGES.add(info);
    }

    public static synchronized void remove(CollageInfo info) {
        COLLAGES.remove(info);
    }

    public static synchronized List<CollageInfo> getCollages() {
        return new ArrayList<>(COLLAGES);
    }
}
