/*
 * Fills a StyleInfo from a config file. Frames listed in its JSON are used first, and only if none
 * were read does every picture in the file's folder become a frame.
 */
package com.pelvovik.utils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.caption.FrameInfo;
import com.pelvovik.model.StyleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/** Reads a sticker/bubble style's config.json (source height, frames); without frames listed, the folder's pictures are the frames. */
public class CommonStyleUtils {
    private static int sWidth, sHeight;

    /** Size of the preview the styles are placed on. */
    public static void init(int width, int height) {
        sWidth = width;
        sHeight = height;
    }

    public static void getConfig(File config, StyleInfo info) {
        info.frameArray.clear();
        String text = FileUtils.readTxtFile(config);
        File dir = config.getParentFile();
        try {
            // If readTxtFile returns null, an empty object is parsed instead, so srcHeight becomes
            // 0 and the folder's pictures are used.
            JSONObject o = new JSONObject(text == null ? "{}" : text);
            info.srcHeight = o.optDouble("srcHeight", 0);
            JSONArray frames = o.optJSONArray("frames");
            for (int i = 0; frames != null && i < frames.length(); i++) {
                JSONObject f = frames.getJSONObject(i);
                // Paths are relative to the config's folder, and time defaults to 0. A frame
                // without pic throws, keeping only the frames read before it.
                info.frameArray.put(i, new FrameInfo(f.optInt("time"), new File(dir, f.getString("pic")).getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info.frameArray.size() > 0) return;
        File[] pics = dir.listFiles((d, n) -> n.matches("(?i).+\\.(png|jpe?g|webp)"));
        if (pics == null) return;
        // Sorted by path name, so img10 comes before img2. The frames are timed 0, 100, 200 and so
        // on.
        Arrays.sort(pics);
        for (int i = 0; i < pics.length; i++) info.frameArray.put(i, new FrameInfo(i * 100, pics[i].getPath()));
    }
}
