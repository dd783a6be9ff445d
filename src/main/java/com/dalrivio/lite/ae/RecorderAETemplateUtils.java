package com.dalrivio.lite.ae;

import com.dalrivio.lite.ae.model.AETemplateInfo;

import java.io.File;

/** The AE template laid over the camera preview (one at a time). */
public class RecorderAETemplateUtils {
    public interface LoadListener {
        void onLoadComplete(AETemplateInfo info);

        void onLoadFailed(String lastError);
    }

    private static AETemplateInfo sLoaded;

    /** loads info (its unpacked folder must exist); null unloads */
    public static void load(AETemplateInfo info, LoadListener listener) {
        sLoaded = null;
        if (info == null) return;
        if (info.getDataPath() == null || !new File(info.getDataPath()).isDirectory()) {
            if (listener != null) listener.onLoadFailed("no template folder: " + info.getDataPath());
            return;
        }
        sLoaded = info;
        if (listener != null) listener.onLoadComplete(info);
    }

    public static void recycle() { sLoaded = null; }
}
