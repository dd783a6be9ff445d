/*
 * Turns a template path into an AETemplateInfo: a folder is used as it is, and anything else is
 * unzipped into a sibling folder ending in "_unzip". config.json is looked for at that folder's
 * top or inside its single subfolder, and null is returned when neither exists. Name, folder,
 * duration, music and the preprocess list are then read from the JSON.
 */
package com.dalrivio.lite.ae;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads an AE template (its zip, unpacked next to it, or its folder): config.json with duration (ms), music file, preprocess [{segment}]. */
public class AETemplateUtils {
    public static AETemplateInfo parseAE(String path) throws JSONException, IOException {
        File f = new File(path);
        File dir = f.isDirectory() ? f : new File(FileUtils.unzip(path, path + "_unzip"));
        File cfg = new File(dir, "config.json");
        if (!cfg.isFile()) {
            File[] subs = dir.listFiles(File::isDirectory);
            // No subfolder, several subfolders, or one without config.json gives null.
            if (subs == null || subs.length != 1 || !new File(subs[0], "config.json").isFile()) return null;
            dir = subs[0];
            cfg = new File(dir, "config.json");
        }
        JSONObject o = new JSONObject(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8));
        AETemplateInfo info = new AETemplateInfo();
        info.setName(o.optString("name"));
        info.setDataPath(dir.getPath());
        // Duration is in ms; a missing key gives 0.
        info.setDurationMs(o.optInt("duration"));
        File music = new File(dir, o.optString("music"));
        // Music is set only when the key exists and names a file present in the template folder.
        if (o.has("music") && music.isFile()) info.setMusic(VirtualVideo.createMusic(music.getPath()));
        JSONArray pre = o.optJSONArray("preprocess");
        // One PreProcessInfo per array entry, in order; a missing segment flag reads false, and a
        // missing array adds none.
        for (int i = 0; pre != null && i < pre.length(); i++) info.getProcessInfoList().add(new PreProcessInfo(pre.getJSONObject(i).optBoolean("segment")));
        return info;
    }
}
