/*
 * Builds and loads a template folder. setReplaceList turns rows into scene, overlay and text
 * entries. writeInfo then copies each row's media file into Media/, rewrites paths in scenes,
 * overlays and groups to the copied relative paths, and writes config.json with header flags, the
 * replace array and Gson trees of the lists. readInfo parses that file back and builds a
 * ShortVideoInfoImp from the scenes' media. getPath fixes the folder on its first call and
 * readInfo sets it to the folder read, so later calls work in that folder.
 */
package com.pelvovik.model.template;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.model.template.bean.TemplateMedia;
import com.pelvovik.model.template.bean.TemplateOverlay;
import com.pelvovik.model.template.bean.TemplateScenes;
import com.pelvovik.model.template.bean.TemplateSubtitle;
import com.pelvovik.model.template.bean.TemplateWordExt;
import com.pelvovik.model.template.bean.TemplateWordTemplate;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A template made from a draft: its replaceable rows, scenes, overlays, texts and groups.
 * writeInfo copies the media into a folder under PathUtils.getTemplatePath() and writes config.json there
 * (the "replace" list in the form TemplateManager reads); readInfo loads such a folder back.
 */
public class TemplateInfo {
    /**
     * The same file name is used by writeInfo and readInfo.
     */
    public static final String CONFIG = "config.json";
    private final TemplateBase mBase = new TemplateBase();
    private final ArrayList<ReplaceMedia> mReplaceList = new ArrayList<>();
    private final ArrayList<TemplateScenes> mScenesList = new ArrayList<>();
    private final ArrayList<TemplateOverlay> mOverlayList = new ArrayList<>();
    private final ArrayList<TemplateSubtitle> mSubtitleList = new ArrayList<>();
    private final ArrayList<TemplateWordExt> mWordExtList = new ArrayList<>();
    private final ArrayList<TemplateWordTemplate> mWordTemplateList = new ArrayList<>();
    /**
     * Not final because setGroupInfoList and readInfo replace it. setGroupInfoList stores the
     * caller's list itself, so the path rewrites in writeInfo change fragments that the caller
     * also holds.
     */
    private ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();
    private ShortVideoInfoImp mShortInfo;
    private boolean mDraft, mReverse, mWriteGroup;
    private String mPath;

    public TemplateBase getBase() { return mBase; }
    public int getWidth() { return mBase.mWidth; }
    public int getHeight() { return mBase.mHeight; }
    public void setDraft(boolean draft) { mDraft = draft; }
    public void enabledReverse(boolean reverse) { mReverse = reverse; }
    public void setWriteGroup(boolean writeGroup) { mWriteGroup = writeGroup; }
    public void setGroupInfoList(ArrayList<GroupInfo> list) { mGroupInfoList = list; }
    public void setShortVideo(ShortVideoInfoImp info) { mShortInfo = info; }
    public ShortVideoInfoImp getShortInfoImp() { return mShortInfo; }
    public ArrayList<TemplateScenes> getScenesList() { return mScenesList; }
    public ArrayList<TemplateOverlay> getOverlayList() { return mOverlayList; }
    public ArrayList<TemplateSubtitle> getSubtitleList() { return mSubtitleList; }
    public ArrayList<TemplateWordExt> getWordExtList() { return mWordExtList; }
    public ArrayList<TemplateWordTemplate> getWordTemplateList() { return mWordTemplateList; }

    /** The template folder; made on first use. */
    public String getPath() {
        // The folder name is "make_" plus the current time in ms. It is kept after the first call,
        // so writeInfo and later calls all use the same folder.
        if (mPath == null) mPath = new File(PathUtils.getTemplatePath(), "make_" + System.currentTimeMillis()).getPath();
        return mPath;
    }

    /** Rebuilds scenes, overlays and texts from the rows (title rows skipped); times in seconds. */
    public void setReplaceList(ArrayList<ReplaceMedia> list) {
        // All six lists are cleared first, so calling this again replaces the rows rather than
        // appending to them.
        mReplaceList.clear(); mScenesList.clear(); mOverlayList.clear();
        mSubtitleList.clear(); mWordExtList.clear(); mWordTemplateList.clear();
        for (ReplaceMedia m : list) {
            ReplaceType type = m.getMediaType();
            // Title rows are left out of mReplaceList as well, so writeInfo never writes them.
            if (type == ReplaceType.TypeTitle) continue;
            mReplaceList.add(m);
            MediaObject o = m.getMediaObject();
            // Row times in ms become seconds. A row starting at 3000 with duration 2500 gives from
            // 3.0 and duration 2.5, so an overlay spans 3.0 to 5.5.
            float from = m.getTimeLineStart() / 1000f, duration = m.getDuration() / 1000f;
            // The media's end is its trim start plus the row's duration in seconds. A row without
            // media gives null media.
            TemplateMedia media = o == null ? null : new TemplateMedia(o.getMediaPath(), o.getTrimStart(), o.getTrimStart() + duration, m.getLockingType());
            // TypeWater, TypeCover and TypeEnding rows stay in mReplaceList but add nothing to
            // these lists.
            if (type == ReplaceType.TypeScene) mScenesList.add(new TemplateScenes(m.getIdentifier(), m.getGroup(), media));
            else if (type == ReplaceType.TypePip) mOverlayList.add(new TemplateOverlay(m.getIdentifier(), m.getGroup(), media, from, from + duration));
            else if (type == ReplaceType.TypeWord) {
                Object w = m.getWord();
                // The text list is chosen by the class of the row's word object. WordInfo and null
                // both fall through to the subtitle list.
                if (w instanceof WordTemplateInfo) mWordTemplateList.add(new TemplateWordTemplate(m.getIdentifier(), from));
                else if (w instanceof WordInfoExt) mWordExtList.add(new TemplateWordExt(m.getIdentifier(), from));
                else mSubtitleList.add(new TemplateSubtitle(m.getIdentifier(), from));
            }
        }
    }

    /** Copies the media into the template folder and writes config.json; returns "" when done, else what failed. */
    public String writeInfo() {
        File dir = new File(getPath()), mediaDir = new File(dir, "Media");
        // Failures return a short reason such as "folder <path>". Success returns "", so callers
        // test for an empty string.
        if (!mediaDir.isDirectory() && !mediaDir.mkdirs()) return "folder " + mediaDir;
        HashMap<String, String> copied = new HashMap<>();
        JsonArray replace = new JsonArray();
        try {
            // Rows without media are skipped and do not appear in the replace array.
            for (int i = 0; i < mReplaceList.size(); i++) {
                ReplaceMedia m = mReplaceList.get(i);
                if (m.getMediaObject() == null) continue;
                String src = m.getMediaObject().getMediaPath(), rel = copied.get(src);
                // A source used by several rows is copied once, under the first row's index: rows
                // 0 and 3 both using /a/clip.mp4 both get "Media/0_clip.mp4". The index prefix
                // keeps different sources with the same file name apart.
                if (rel == null) {
                    rel = "Media/" + i + "_" + new File(src).getName();
                    copy(new File(src), new File(dir, rel));
                    copied.put(src, rel);
                }
                JsonObject o = new JsonObject();
                // Without an identifier, the type name plus the row index is used, for example
                // "TypePip2".
                o.addProperty("identifier", m.getIdentifier() == null ? m.getMediaType().name() + i : m.getIdentifier());
                o.addProperty("type", m.getMediaType().name());
                o.addProperty("locking", m.getLockingType().name());
                o.addProperty("name", m.getName() == null ? "" : m.getName());
                o.addProperty("duration", m.getDuration());
                o.addProperty("group", m.getGroup());
                o.addProperty("media", rel);
                replace.add(o);
            }
        } catch (Exception e) {
            // A failed copy stops the loop. Files already copied stay in the folder, and
            // config.json is not written.
            return "media " + e.getMessage();
        }
        // Paths are rewritten only after every copy succeeded. A scene's first media entry is the
        // one relinked.
        for (TemplateScenes s : mScenesList) relink(s.getMediaList().get(0), copied);
        for (TemplateOverlay o : mOverlayList) relink(o.media, copied);
        // Group fragments are changed in place, so their paths become relative to the template
        // folder.
        for (GroupInfo g : mGroupInfoList) for (GroupFragment f : g.fragmentList) if (copied.containsKey(f.path)) f.path = copied.get(f.path);
        Gson gson = new Gson();
        JsonObject cfg = new JsonObject();
        cfg.addProperty("name", mBase.mName);
        cfg.addProperty("description", mBase.mDescription);
        cfg.addProperty("width", mBase.mWidth);
        cfg.addProperty("height", mBase.mHeight);
        cfg.addProperty("draft", mDraft);
        cfg.addProperty("reverse", mReverse);
        cfg.addProperty("writeGroup", mWriteGroup);
        cfg.addProperty("video", TemplateBase.VIDEO);
        cfg.addProperty("cover", TemplateBase.COVER);
        cfg.add("replace", replace);
        cfg.add("scenes", gson.toJsonTree(mScenesList));
        cfg.add("overlays", gson.toJsonTree(mOverlayList));
        cfg.add("subtitles", gson.toJsonTree(mSubtitleList));
        cfg.add("wordExts", gson.toJsonTree(mWordExtList));
        cfg.add("wordTemplates", gson.toJsonTree(mWordTemplateList));
        cfg.add("groups", gson.toJsonTree(mGroupInfoList));
        try (OutputStream out = new FileOutputStream(new File(dir, CONFIG))) {
            out.write(cfg.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "config " + e.getMessage();
        }
        return "";
    }

    /** Loads a template folder written by writeInfo: header, scenes, overlays, texts and groups; the draft is its scenes' media. */
    public boolean readInfo(String dir) {
        try {
            Gson gson = new Gson();
            // A missing file, a missing key or a wrong type throws and makes readInfo return
            // false. By then mPath and part of the header may already have changed.
            JsonObject cfg = JsonParser.parseString(FileUtils.readTxtFile(new File(dir, CONFIG))).getAsJsonObject();
            mPath = dir;
            mBase.mName = cfg.get("name").getAsString();
            mBase.mDescription = cfg.get("description").getAsString();
            mBase.mWidth = cfg.get("width").getAsInt();
            mBase.mHeight = cfg.get("height").getAsInt();
            mDraft = cfg.get("draft").getAsBoolean();
            mReverse = cfg.get("reverse").getAsBoolean();
            mWriteGroup = cfg.get("writeGroup").getAsBoolean();
            // mReplaceList is neither cleared nor refilled here; the replace array is not read
            // back.
            mScenesList.clear(); mOverlayList.clear(); mSubtitleList.clear(); mWordExtList.clear(); mWordTemplateList.clear();
            for (TemplateScenes s : gson.fromJson(cfg.get("scenes"), TemplateScenes[].class)) mScenesList.add(s);
            for (TemplateOverlay o : gson.fromJson(cfg.get("overlays"), TemplateOverlay[].class)) mOverlayList.add(o);
            for (TemplateSubtitle s : gson.fromJson(cfg.get("subtitles"), TemplateSubtitle[].class)) mSubtitleList.add(s);
            for (TemplateWordExt s : gson.fromJson(cfg.get("wordExts"), TemplateWordExt[].class)) mWordExtList.add(s);
            for (TemplateWordTemplate s : gson.fromJson(cfg.get("wordTemplates"), TemplateWordTemplate[].class)) mWordTemplateList.add(s);
            mGroupInfoList = new ArrayList<>();
            for (GroupInfo g : gson.fromJson(cfg.get("groups"), GroupInfo[].class)) mGroupInfoList.add(g);
            ArrayList<String> media = new ArrayList<>();
            // After writeInfo the scene paths are relative, so they are resolved against dir:
            // "Media/0_clip.mp4" in /t/make_1 becomes /t/make_1/Media/0_clip.mp4.
            for (TemplateScenes s : mScenesList) media.add(new File(dir, s.getMediaList().get(0).path).getPath());
            mShortInfo = new ShortVideoInfoImp(mBase.mName, media);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public ArrayList<GroupInfo> getGroupInfoList() { return mGroupInfoList; }

    /**
     * Does nothing for null media or for a path that was never copied.
     */
    private static void relink(TemplateMedia media, HashMap<String, String> copied) {
        if (media != null && copied.containsKey(media.path)) media.path = copied.get(media.path);
    }

    private static void copy(File src, File dst) throws Exception {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes; both streams are closed by
            // the try-with-resources.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
