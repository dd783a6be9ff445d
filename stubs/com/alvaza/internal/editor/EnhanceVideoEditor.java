/* Stand-in for the outside AlvaZa SDK class EnhanceVideoEditor (the native editor): only the members this app calls; file checks and media size probing through MediaEngine; no placeholder media is configured. */
package com.alvaza.internal.editor;

import com.alvaza.MediaEngine;
import com.alvaza.internal.editor.modal.MediaInfo2;

import java.io.File;

public class EnhanceVideoEditor {
    /** A width/height pair. */
    public static class goto_ {
        public int width, height;

        public goto_() {
        }

        public goto_(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String getPlaceholderPath() {
        return null;
    }

    /** Fills width and height of a picture or video (probed by MediaEngine); false when the file can't be read. */
    public static boolean getMediaInfo(String path, MediaInfo2 info, Object extra) {
        if (!fileExists(path)) return false;
        MediaEngine.Info probe = MediaEngine.probe(path);
        info.setSize(probe.width, probe.height);
        return probe.width > 0;
    }
}
