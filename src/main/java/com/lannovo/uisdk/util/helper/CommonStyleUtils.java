package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.model.StyleInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sticker style kinds and their config.json. */
public class CommonStyleUtils {
    public enum STYPE {sub, sticker, special}

    /** Reads the style's name ("name") and picture code ("code") from its config.json, when there is one. */
    public static boolean getConfig(File config, StyleInfo info) {
        if (!config.isFile()) return false;
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            info.code = o.optString("code", info.code);
            info.caption = o.optString("name", info.caption);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
