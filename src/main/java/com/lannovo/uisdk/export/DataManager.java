package com.lannovo.uisdk.export;

import com.alvaza.VirtualImage;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;

/** Loads a draft into the image engine. */
public class DataManager {
    /** Puts the draft's scene on the engine; returns the stored preview aspect (0 = none stored). */
    public static float loadData(VirtualImage engine, VirtualIImageInfo info) {
        engine.setPEScene(info.getScene());
        return 0;
    }
}
