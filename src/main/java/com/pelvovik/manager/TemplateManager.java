/*
 * setLocalPath resets the state, reads a template's config.json and reports through CheckListener
 * whether it succeeded; the getters then read what it left. Picked media are set beforehand and
 * kept until replaced, and they override the default media of the first slots. getTemplateInfo
 * reads the checked folder again as a full template.
 */
package com.pelvovik.manager;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The template being used: unpacked from its zip, config.json read (book flag, replaceable slots with their default media, or the picked media in order). */
public class TemplateManager {
    public interface CheckListener {
        void onChecked(boolean ok);
    }

    private static final TemplateManager INSTANCE = new TemplateManager();
    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    private final ArrayList<String> mPicked = new ArrayList<>();
    private String mDir;
    private boolean mBook;

    public static TemplateManager getInstance() { return INSTANCE; }

    public void setLocalPath(String path, CheckListener listener) {
        mMediaList.clear();
        mDir = null;
        try {
            File f = new File(path);
            // A folder path is used as it is, while a zip unpacks into a temp folder named from
            // the hash of its file name, so the same archive name reuses the same folder.
            String dir = f.isDirectory() ? path : FileUtils.unzip(path, new File(PathUtils.getRdTempPath(), "tpl_" + f.getName().hashCode()).getPath());
            JsonObject cfg = JsonParser.parseString(FileUtils.readTxtFile(new File(dir, "config.json"))).getAsJsonObject();
            // An explicit book key wins. Otherwise the type must equal templateapi_books, and a
            // config without a type is not a book.
            mBook = cfg.has("book") ? cfg.get("book").getAsBoolean() : "templateapi_books".equals(cfg.has("type") ? cfg.get("type").getAsString() : "");
            if (cfg.has("replace")) for (JsonElement e : cfg.getAsJsonArray("replace")) {
                JsonObject o = e.getAsJsonObject();
                // Every slot needs identifier, type, locking, name, duration and group. A missing
                // key or an unknown enum name throws, and the whole template fails.
                ReplaceMedia m = new ReplaceMedia(o.get("identifier").getAsString(), ReplaceType.valueOf(o.get("type").getAsString()));
                m.setLockingType(LockingType.valueOf(o.get("locking").getAsString()));
                m.setName(o.get("name").getAsString());
                m.setDuration(o.get("duration").getAsInt());
                m.setGroup(o.get("group").getAsInt());
                if (o.has("media")) m.setMediaObject(new MediaObject(new File(dir, o.get("media").getAsString()).getPath()));
                mMediaList.add(m);
            }
            // Picked files replace slot media in order: with 2 picked and 3 slots, slots 0 and 1
            // take the picked files and slot 2 keeps its default.
            for (int i = 0; i < mPicked.size() && i < mMediaList.size(); i++) mMediaList.get(i).setMediaObject(new MediaObject(mPicked.get(i)));
            // Set last, so mDir is non-null only when the whole config was read.
            mDir = dir;
        } catch (Exception e) {
            mMediaList.clear();
        }
        listener.onChecked(mDir != null);
    }

    public String getDir() { return mDir; }

    /** Media picked before the template (One-click film): they fill the slots of the next checked template in order; null for none. */
    public void setPickedMedia(List<String> paths) {
        mPicked.clear();
        if (paths != null) mPicked.addAll(paths);
    }

    public boolean hasPickedMedia() { return !mPicked.isEmpty(); }

    public boolean isBook() { return mBook; }

    /** The checked template read as a template folder (its pages as the draft, frame proportion from its size); null if none or unreadable. */
    public TemplateInfo getTemplateInfo() {
        TemplateInfo info = new TemplateInfo();
        if (mDir == null || !info.readInfo(mDir)) return null;
        // Proportion is width over height, so 1080 by 1920 gives 0.5625; a zero height leaves it
        // unset.
        if (info.getHeight() > 0) info.getShortInfoImp().setProportionAsp(info.getWidth() / (float) info.getHeight());
        return info;
    }

    public List<ReplaceMedia> getReplaceMediaList() { return mMediaList; }

    public void setMediaList(ArrayList<ReplaceMedia> list) {
        mMediaList.clear();
        mMediaList.addAll(list);
    }
}
