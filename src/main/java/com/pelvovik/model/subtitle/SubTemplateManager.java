/*
 * Parses a template folder's config.json into a SubTemplateInfo and caches it by folder path in
 * one shared instance. The method is synchronized so that concurrent callers see one cache. Failed
 * reads are not stored, so the next call for that path tries the file again.
 */
package com.pelvovik.model.subtitle;

import com.alvaza.base.lib.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Reads (and keeps) the config of animated text templates by folder. */
public class SubTemplateManager {
    private static final SubTemplateManager INSTANCE = new SubTemplateManager();
    private final HashMap<String, SubTemplateInfo> mParsed = new HashMap<>();

    public static SubTemplateManager getInstance() { return INSTANCE; }

    /** The template of localPath, or null when its config.json is missing or unreadable. */
    public synchronized SubTemplateInfo parsingConfig(String localPath) {
        SubTemplateInfo info = mParsed.get(localPath);
        // A cached result is returned as is, so a config.json edited after the first read is not
        // seen again.
        if (info != null) return info;
        String text = FileUtils.readTxtFile(new File(localPath, "config.json"));
        if (text == null) return null;
        try {
            JSONObject o = new JSONObject(text);
            JSONArray a = o.optJSONArray("texts");
            List<String> texts = new ArrayList<>();
            // A missing "texts" array leaves the list empty rather than failing.
            for (int i = 0; a != null && i < a.length(); i++) texts.add(a.getString(i));
            // A missing "duration" gives 0 seconds.
            info = new SubTemplateInfo(localPath, (float) o.optDouble("duration", 0), texts);
        } catch (Exception e) {
            return null;
        }
        mParsed.put(localPath, info);
        return info;
    }
}
