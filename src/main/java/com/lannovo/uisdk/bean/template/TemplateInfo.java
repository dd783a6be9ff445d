/*
 * Holds one template as a shared TemplateBase plus lists of typed element beans (stickers,
 * subtitles, doodles, filters, pips, overlays, frames, scenes). It moves that data between three
 * forms: config.json in a template folder, editor data objects, and preview objects. readInfo
 * loads config.json through toInfo and derives the picture, video and text counts. setShortVideo
 * and setReplaceList refill the lists from editor state. writeInfo copies each element's resources
 * into the folder through moveFile, rebuilds the media info list and writes the toJson output.
 * getReplace and getShortInfoImp build their results once and keep them in fields, so later list
 * changes are not seen while those caches stay filled.
 */
package com.lannovo.uisdk.bean.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.bean.template.bean.TemplateDoodle;
import com.lannovo.uisdk.bean.template.bean.TemplateFilter;
import com.lannovo.uisdk.bean.template.bean.TemplateFrame;
import com.lannovo.uisdk.bean.template.bean.TemplateMedia;
import com.lannovo.uisdk.bean.template.bean.TemplateMediaInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateOverlay;
import com.lannovo.uisdk.bean.template.bean.TemplatePip;
import com.lannovo.uisdk.bean.template.bean.TemplateScenes;
import com.lannovo.uisdk.bean.template.bean.TemplateSticker;
import com.lannovo.uisdk.bean.template.bean.TemplateWordExt;
import com.lannovo.uisdk.bean.template.group.GroupInfo;
import com.lannovo.uisdk.ui.template.helper.IVirtualmp;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateInfo {
    /**
     * File names inside a template folder: CONFIG is what readInfo reads and writeInfo writes, and
     * COVER is the name the cover image is copied to.
     */
    public static final String CONFIG = "config.json";
    public static final String COVER = "cover.jpg";
    public static final String VIDEO = "video.mp4";
    private static final String TAG = "TemplateInfo";
    /**
     * JSON keys of config.json. toInfo reads the end-scene flag, media info, stickers, subtitles,
     * doodles, pips, overlays, frames and scenes. toJson writes those keys and also customFilters.
     */
    private static final String KEY_WORD_EXT = "subtitleExs";
    private static final String KEY_WORD_TEMPLATE = "subtitlesTemplate";
    private static final String KEY_STICKER = "stickers";
    private static final String KEY_DOODLE = "doodles";
    private static final String KEY_OVERLAY = "overlays";
    private static final String KEY_PIP = "pips";
    private static final String KEY_COVER = "coverOverlay";
    private static final String KEY_WATERMARKS = "logoOverlay";
    private static final String KEY_SCENES = "scenes";
    private static final String KEY_FILTER = "customFilters";
    private static final String KEY_MOSAICS = "mosaics";
    private static final String KEY_MUSIC = "musics";
    private static final String KEY_DUBBING = "dubbings";
    private static final String KEY_SOUND_EFFECT = "soundEffects";
    private static final String KEY_TONING = "tonings";
    private static final String KEY_EFFECT = "specialEffects";
    private static final String KEY_FRAME = "frames";
    private static final String KEY_GROUPS_INFO = "groupsInfo";
    private static final String KEY_END_SCENE = "isHasEndScene";
    private static final String KEY_MEDIA_INFO = "mediaInfo";
    /**
     * Caches filled by getReplace. mReplaceList holds every replace item from scenes and pips, and
     * mReplaceMediaList holds only the unlocked ones. An empty mReplaceMediaList is what makes
     * getReplace rebuild both lists.
     */
    private final ArrayList<ReplaceMedia> mReplaceList = new ArrayList<>();
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();
    /**
     * Passed to each doodle, pip and scene before it copies files in moveFile, so set it with
     * setContext before writeInfo.
     */
    private Context mContext;
    private boolean mWriteGroup = false;
    /**
     * Template folder, set by readInfo or lazily by getPath. getReplace and getShortInfoImp
     * resolve resource paths against it.
     */
    private String mLocalPath;
    /**
     * Source image for the cover. When it is non-empty, moveFile copies it to COVER inside the
     * folder.
     */
    private String mShowCoverPath;
    private final TemplateBase mTemplateBase = new TemplateBase();
    private final ArrayList<TemplateMediaInfo> mMediaInfoList = new ArrayList<>();
    private final ArrayList<TemplateWordExt> mWordExtList = new ArrayList<>();
    private final ArrayList<TemplateSticker> mStickerList = new ArrayList<>();
    private final ArrayList<TemplateDoodle> mDoodleList = new ArrayList<>();
    private final ArrayList<TemplateFilter> mFilterList = new ArrayList<>();
    private final ArrayList<TemplatePip> mPipList = new ArrayList<>();
    private final ArrayList<TemplateOverlay> mOverLayList = new ArrayList<>();
    private final ArrayList<TemplateFrame> mFrameList = new ArrayList<>();
    /**
     * True when config.json marks an end scene. readInfo then counts one subtitle fewer as text
     * the user must fill.
     */
    private boolean mIsEnding = false;
    private final ArrayList<TemplateScenes> mScenesList = new ArrayList<>();
    /**
     * Preview data built by the first getShortInfoImp call and returned unchanged afterwards.
     */
    private IVirtualmp mVirtualmp;
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();
    /**
     * Failure tag set by the cover copy callback and returned by moveFile. Null means no failure.
     */
    private String mWriteStatue;


    /**
     * Copies every element's resources into subfolders of localPath in a fixed order: cover,
     * stickers, subtitles, filters, doodles, pips, overlays, frames, scenes. It stops at the first
     * failure and returns a short tag naming that kind, such as "Sticker" or "Scene". Null means
     * every copy succeeded. mWriteStatue is reset at entry because the cover error arrives through
     * the callback field, and a tag left from an earlier call would otherwise read as a new
     * failure.
     */
    private String moveFile(String localPath) {
        mWriteStatue = null;
        if (!TextUtils.isEmpty(mShowCoverPath)) {
            File fileCover = new File(mShowCoverPath);
            File fileCoverLocal = new File(localPath, COVER);
            // The relative name is stored in the base before the copy result is known. On failure
            // writeInfo returns before config.json is written, so the name is not saved.
            mTemplateBase.mCover = COVER;
            // The copy is synchronous, so any error the callback records is already in
            // mWriteStatue when the check just below runs.
            FileUtils.syncCopyFile(fileCover, fileCoverLocal, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int curr, int max) {
                    return false;
                }

                @Override
                public void onError() {
                    mWriteStatue = "cover";
                }
            });
            if (!TextUtils.isEmpty(mWriteStatue))
                return mWriteStatue;
        }

        // The Sticker and Subtitle folders are made only when there are entries. Each element gets
        // the folder root, its subfolder and the folder name.
        if (mStickerList.size() > 0) {
            String stickerPath = TemplateUtils.mkDir(localPath, "Sticker");
            Log.e("TemplateInfo", "moveFile: " + localPath + "   stickerPath:" + stickerPath);
            for (int i = 0; i < mStickerList.size(); i++) {
                if (!mStickerList.get(i).moveFile(localPath, stickerPath, "Sticker"))
                    return "Sticker";
            }
        }

        if (mWordExtList.size() > 0) {
            String subPath = TemplateUtils.mkDir(localPath, "Subtitle");
            for (int i = 0; i < mWordExtList.size(); i++) {
                // A subtitle failure is reported as "SubtitleExt", which differs from its folder
                // name.
                if (!mWordExtList.get(i).moveFile(localPath, subPath, "Subtitle"))
                    return "SubtitleExt";
            }
        }

        for (int i = 0; i < mFilterList.size(); i++) {
            // mkDir runs inside the loop, once per filter, so the Filter folder exists only if
            // there is at least one filter.
            String filterPath = TemplateUtils.mkDir(localPath, "Filter");
            if (!mFilterList.get(i).moveFile(localPath, filterPath, "Filter"))
                return "Filter";
        }

        // The Media folder is shared by doodles, pips and scenes and is created even when all
        // three lists are empty.
        String mediaPath = TemplateUtils.mkDir(localPath, "Media");
        for (int i = 0; i < mDoodleList.size(); i++) {
            TemplateDoodle doodle = mDoodleList.get(i);
            // Doodles, pips and scenes receive the Context before copying. Stickers, subtitles,
            // filters, overlays and frames do not.
            doodle.setContent(mContext);
            if (!doodle.moveFile(localPath, mediaPath, "Media"))
                return "Doodle";
        }

        for (int i = 0; i < mPipList.size(); i++) {
            TemplatePip overlay = mPipList.get(i);
            overlay.setContent(mContext);
            if (!overlay.moveFile(localPath, mediaPath, "Media"))
                return "pip";
        }

        if (mOverLayList.size() > 0) {
            String overlayPath = TemplateUtils.mkDir(localPath, "Overlay");
            for (TemplateOverlay overlay : mOverLayList) {
                if (!overlay.moveFile(localPath, overlayPath, "Overlay"))
                    return "Overlay";
            }
        }

        if (mFrameList.size() > 0) {
            String framePath = TemplateUtils.mkDir(localPath, "Frame");
            for (TemplateFrame overlay : mFrameList) {
                if (!overlay.moveFile(localPath, framePath, "Frame"))
                    return "Frame";
            }
        }


        // Scenes are copied last, so a scene failure means every earlier kind has already been
        // copied into the folder.
        for (int i = 0; i < mScenesList.size(); i++) {
            TemplateScenes scene = mScenesList.get(i);
            Log.e(TAG, "moveFile: " + i + " / " + mScenesList.size());
            scene.setContent(mContext);
            if (!scene.moveFile(localPath, mediaPath, "Media")) {
                return "Scene";
            }
        }
        // At this point mWriteStatue is null: it was reset at entry, and a cover error would
        // already have returned.
        return mWriteStatue;
    }

    /**
     * Parses config.json text into the element lists. Returns false for an empty string or
     * malformed JSON. Entries whose readJson fails are dropped without error. Every list filled
     * here is cleared first.
     */
    private boolean toInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Base fields are read from the top-level object before any list is touched.
            mTemplateBase.toInfo(jsonObject);
            // optBoolean yields false when the key is absent, so templates without the flag have
            // no end scene.
            mIsEnding = jsonObject.optBoolean(KEY_END_SCENE);
            //为了做业务参考的参数
            mMediaInfoList.clear();
            // optJSONArray returns null for a missing key, which leaves the list cleared and
            // empty.
            JSONArray mediaInfoArray = jsonObject.optJSONArray(KEY_MEDIA_INFO);
            if (mediaInfoArray != null) {
                for (int i = 0; i < mediaInfoArray.length(); i++) {
                    JSONObject obj = mediaInfoArray.optJSONObject(i);
                    TemplateMediaInfo info = new TemplateMediaInfo();
                    // Each entry is read into a fresh bean and kept only when readJson returns
                    // true. List positions therefore need not match JSON array positions, e.g.
                    // entries 0 and 2 become items 0 and 1 if entry 1 is rejected.
                    if (info.readJson(obj))
                        mMediaInfoList.add(info);
                }
            }

            {
                mStickerList.clear();
                JSONArray stickerArray = jsonObject.optJSONArray(KEY_STICKER);
                if (stickerArray != null) {
                    for (int i = 0; i < stickerArray.length(); i++) {
                        JSONObject obj = stickerArray.optJSONObject(i);
                        TemplateSticker sticker = new TemplateSticker();
                        if (sticker.readJson(obj))
                            mStickerList.add(sticker);
                    }
                }
            }

            {
                mWordExtList.clear();
                JSONArray wordArray = jsonObject.optJSONArray(KEY_WORD_EXT);
                if (wordArray != null) {
                    for (int i = 0; i < wordArray.length(); i++) {
                        JSONObject subTitleObj = wordArray.optJSONObject(i);
                        TemplateWordExt wordExt = new TemplateWordExt();
                        if (wordExt.readJson(subTitleObj))
                            mWordExtList.add(wordExt);
                    }
                }
            }

            {
                mDoodleList.clear();
                JSONArray doodleArray = jsonObject.optJSONArray(KEY_DOODLE);
                if (doodleArray != null) {
                    for (int i = 0; i < doodleArray.length(); i++) {
                        JSONObject stickerObj = doodleArray.optJSONObject(i);
                        TemplateDoodle doodle = new TemplateDoodle();
                        if (doodle.readJson(stickerObj))
                            mDoodleList.add(doodle);
                    }
                }
            }

            {
                mPipList.clear();
                JSONArray pipArray = jsonObject.optJSONArray(KEY_PIP);
                if (pipArray != null) {
                    for (int i = 0; i < pipArray.length(); i++) {
                        JSONObject pipObj = pipArray.optJSONObject(i);

                        TemplatePip overlay = new TemplatePip();
                        if (overlay.readJson(pipObj))
                            mPipList.add(overlay);
                    }
                }
            }

            {
                mOverLayList.clear();
                JSONArray overlayArray = jsonObject.optJSONArray(KEY_OVERLAY);
                if (overlayArray != null) {
                    for (int i = 0; i < overlayArray.length(); i++) {
                        JSONObject overlayObj = overlayArray.optJSONObject(i);

                        TemplateOverlay overlay = new TemplateOverlay();
                        if (overlay.readJson(overlayObj))
                            mOverLayList.add(overlay);
                    }
                }
            }

            {
                mFrameList.clear();
                JSONArray frameArray = jsonObject.optJSONArray(KEY_FRAME);
                if (frameArray != null) {
                    for (int i = 0; i < frameArray.length(); i++) {
                        JSONObject frameObj = frameArray.optJSONObject(i);

                        TemplateFrame overlay = new TemplateFrame();
                        if (overlay.readJson(frameObj))
                            mFrameList.add(overlay);
                    }
                }
            }

            {
                mScenesList.clear();
                JSONArray scenesArray = jsonObject.optJSONArray(KEY_SCENES);
                if (scenesArray != null) {
                    for (int i = 0; i < scenesArray.length(); i++) {
                        JSONObject obj = scenesArray.optJSONObject(i);

                        TemplateScenes frame = new TemplateScenes();
                        if (frame.readJson(obj))
                            mScenesList.add(frame);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException anywhere in the block returns false. Lists already cleared or partly
            // filled keep that state, so a failed parse can still change this object.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Serializes TemplateBase and the lists into one JSON object string. Each list is written only
     * when non-empty; the end-scene flag and the scenes array are written every time, scenes
     * possibly as an empty array. Subtitles whose toJson returns null are skipped, and every other
     * kind is put as returned. On a JSONException the stack trace is printed and the keys added so
     * far are still returned.
     */
    private String toJson() {
        JSONObject infoObj = new JSONObject();
        try {
            mTemplateBase.toJson(infoObj);

            if (mMediaInfoList.size() > 0) {
                JSONArray mediaInfoArray = new JSONArray();
                for (TemplateMediaInfo sticker : mMediaInfoList) {
                    JSONObject obj = sticker.toJson();
                    mediaInfoArray.put(obj);
                }
                infoObj.put(KEY_MEDIA_INFO, mediaInfoArray);
            }

            // The flag is written even when false, so readInfo reads an explicit value.
            infoObj.put(KEY_END_SCENE, mIsEnding);

            if (mStickerList.size() > 0) {
                JSONArray stickerArray = new JSONArray();
                for (TemplateSticker sticker : mStickerList) {
                    JSONObject obj = sticker.toJson();
                    stickerArray.put(obj);
                }
                infoObj.put(KEY_STICKER, stickerArray);
            }

            if (mWordExtList.size() > 0) {
                JSONArray wordArray = new JSONArray();
                for (TemplateWordExt word : mWordExtList) {
                    JSONObject obj = word.toJson();
                    if (obj != null)
                        wordArray.put(obj);
                }
                infoObj.put(KEY_WORD_EXT, wordArray);
            }

            if (mDoodleList.size() > 0) {
                JSONArray doodleArray = new JSONArray();
                for (TemplateDoodle word : mDoodleList) {
                    JSONObject obj = word.toJson();
                    doodleArray.put(obj);
                }
                infoObj.put(KEY_DOODLE, doodleArray);
            }

            if (mFilterList.size() > 0) {
                JSONArray filterArray = new JSONArray();
                for (TemplateFilter filter : mFilterList) {
                    JSONObject obj = filter.toJson();
                    filterArray.put(obj);
                }
                infoObj.put(KEY_FILTER, filterArray);
            }

            if (mPipList.size() > 0) {
                JSONArray overlayArray = new JSONArray();
                for (TemplatePip word : mPipList) {
                    JSONObject obj = word.toJson();
                    overlayArray.put(obj);
                }
                infoObj.put(KEY_PIP, overlayArray);
            }

            if (mOverLayList.size() > 0) {
                JSONArray overlayArray = new JSONArray();
                for (TemplateOverlay word : mOverLayList) {
                    JSONObject obj = word.toJson();
                    overlayArray.put(obj);
                }
                infoObj.put(KEY_OVERLAY, overlayArray);
            }

            if (mFrameList.size() > 0) {
                JSONArray Array = new JSONArray();
                for (TemplateFrame word : mFrameList) {
                    JSONObject obj = word.toJson();
                    Array.put(obj);
                }
                infoObj.put(KEY_FRAME, Array);
            }

            // Scenes are written even when the list is empty, so config.json carries a scenes
            // array in both cases.
            JSONArray frameArray = new JSONArray();
            for (TemplateScenes word : mScenesList) {
                JSONObject obj = word.toJson();
                frameArray.put(obj);
            }
            Log.e(TAG, "toJson scene: " + frameArray.toString());
            infoObj.put(KEY_SCENES, frameArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoObj.toString();
    }

    /**
     * The getters return the live internal objects, so changes made through them change this
     * template and what writeInfo saves.
     */
    public TemplateBase getBase() {
        return mTemplateBase;
    }

    public float getDuration() {
        return mTemplateBase.mDuration;
    }

    /**
     * setGroupInfoList replaces the contents of this list.
     */
    public ArrayList<GroupInfo> getGroupInfoList() {
        return mGroupInfoList;
    }

    public int getHeight() {
        return mTemplateBase.mHeight;
    }

    /**
     * Returns the template folder. The first time it is needed without a folder, it falls back to
     * a save location built from the template name. That fallback is then kept, so renaming the
     * template later does not change the path.
     */
    public String getPath() {
        if (mLocalPath == null) {
            mLocalPath = PathUtils.getSaveTemplate(mTemplateBase.mName);
        }
        return mLocalPath;
    }

    public ArrayList<TemplatePip> getPipList() {
        return mPipList;
    }

    /**
     * Builds the replace caches when no unlocked item is cached yet. Returns the cached field
     * itself: all items when all is true, otherwise only the unlocked ones. Scene items come
     * first, then pip items. Scenes are laid end to end: each start is the sum of the earlier
     * durations, e.g. durations 3000 and 2000 give starts 0 and 3000. If every item is locked,
     * mReplaceMediaList stays empty and the caches are rebuilt on every call.
     */
    public ArrayList<ReplaceMedia> getReplace(boolean all) {
        if (mReplaceMediaList.size() <= 0) {
            mReplaceList.clear();
            mReplaceMediaList.clear();
            int timeLineStart = 0;
            for (int i = 0; i < mScenesList.size(); i++) {
                TemplateScenes scenes = mScenesList.get(i);
                // The scene index and mLocalPath are handed to the scene. mLocalPath is whatever
                // readInfo or getPath last stored.
                ReplaceMedia ReplaceMedia = scenes.getReplace(i, mLocalPath);
                if (ReplaceMedia != null) {
                    ReplaceMedia.setTimeLineStart(timeLineStart);
                    // Locked scenes still advance the running start, so an unlocked scene after
                    // them keeps its true position on the timeline.
                    timeLineStart += ReplaceMedia.getDuration();

                    if (!ReplaceMedia.isLocking()) {
                        mReplaceMediaList.add(ReplaceMedia);
                    }
                    mReplaceList.add(ReplaceMedia);
                }
            }

            for (int i = 0; i < mPipList.size(); i++) {
                TemplatePip scenes = mPipList.get(i);
                ReplaceMedia ReplaceMedia = scenes.getReplace(i, mLocalPath);
                if (ReplaceMedia != null) {
                    // Pips are not chained. Each keeps its own timelineFrom, which is converted
                    // from seconds by Utils.s2ms.
                    ReplaceMedia.setTimeLineStart(Utils.s2ms(scenes.timelineFrom));
                    if (!ReplaceMedia.isLocking()) {
                        mReplaceMediaList.add(ReplaceMedia);
                    }
                    mReplaceList.add(ReplaceMedia);
                }
            }
        }

        return all ? mReplaceList : mReplaceMediaList;
    }

    public ArrayList<TemplateScenes> getScenesList() {
        return mScenesList;
    }

    /**
     * @return 预览时候需要的数据
     */
    public IVirtualmp getShortInfoImp() {
        // On the first call, converts each element list into preview objects resolved against
        // mLocalPath, drops entries whose conversion returns null, and stores the result in a new
        // IVirtualmp. Later calls return that same object, so changes made afterwards by
        // setShortVideo or setReplaceList do not reach the preview.
        if (mVirtualmp == null) {
            mVirtualmp = new IVirtualmp();
            {
                ArrayList<GraffitiInfo> list = new ArrayList<>();
                for (TemplateDoodle info : mDoodleList) {
                    GraffitiInfo bean = info.getData(mLocalPath);
                    if (bean != null) {
                        list.add(bean);
                    }
                }
                mVirtualmp.setGraffitiList(list);
            }

            {
                ArrayList<FilterInfo> filterInfos = new ArrayList<>();
                for (TemplateFilter info : mFilterList) {
                    FilterInfo bean = info.getData(mLocalPath);
                    if (bean != null) {
                        filterInfos.add(bean);
                    }
                }
                mVirtualmp.setFilterInfos(filterInfos);
            }

            {
                ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
                for (TemplateSticker info : mStickerList) {
                    StickerInfo bean = info.getData(mLocalPath);
                    if (bean != null) {
                        stickerInfos.add(bean);
                    }
                }
                mVirtualmp.setStickerList(stickerInfos);
            }

            {
                ArrayList<WordInfoExt> wordList = new ArrayList<>();
                for (TemplateWordExt info : mWordExtList) {
                    WordInfoExt bean = info.getData(mLocalPath);
                    if (bean != null) {
                        wordList.add(bean);
                    }
                }
                mVirtualmp.setWordNewList(wordList);
            }

            {
                // Pips enter the preview as collages through getCollage. Overlays use getData and
                // go to the separate overlay list.
                ArrayList<CollageInfo> overlayList = new ArrayList<>();
                for (TemplatePip info : mPipList) {
                    CollageInfo bean = info.getCollage(mLocalPath);
                    if (bean != null) {
                        overlayList.add(bean);
                    }
                }
                mVirtualmp.setCollageInfos(overlayList);
            }

            {
                ArrayList<CollageInfo> overlayList = new ArrayList<>();
                for (TemplateOverlay info : mOverLayList) {
                    CollageInfo bean = info.getData(mLocalPath);
                    if (bean != null) {
                        overlayList.add(bean);
                    }
                }
                mVirtualmp.setOverlayList(overlayList);
            }

            {
                ArrayList<FrameInfo> overlayList = new ArrayList<>();
                for (TemplateFrame info : mFrameList) {
                    FrameInfo bean = info.getData(mLocalPath);
                    if (bean != null) {
                        overlayList.add(bean);
                    }
                }
                mVirtualmp.setFrameList(overlayList);
            }

            {
                ArrayList<PEScene> overlayList = new ArrayList<>();
                for (TemplateScenes info : mScenesList) {
                    PEScene bean = info.getScene(mLocalPath);
                    if (bean != null) {
                        overlayList.add(bean);
                    }
                }
                Log.e(TAG, "getShortInfoImp: " + overlayList);
                // Only the first converted scene is passed to the preview. With no scenes, no
                // scene is set.
                if (overlayList.size() > 0) {
                    mVirtualmp.setSceneList(overlayList.get(0));
                }
            }
        }
        return mVirtualmp;
    }

    public int getWidth() {
        return mTemplateBase.mWidth;
    }

    public ArrayList<TemplateWordExt> getWordExtList() {
        return mWordExtList;
    }

    /**
     * Loads config.json from the folder at path and fills the lists. On success it stores path as
     * mLocalPath and recomputes the need counts from the media info. Returns false for an empty
     * path or when toInfo rejects the text.
     */
    public boolean readInfo(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File dir = new File(path);
        String info = FileUtils.readTxtFile(new File(dir, CONFIG));
        if (!toInfo(info)) {
            return false;
        }

        // LockingImage and LockingNone count as pictures, and LockingVideo counts as video; other
        // types add nothing. Example: types Image, None, Video give 2 pictures and 1 video.
        int picture = 0, video = 0;
        for (TemplateMediaInfo mediaInfo : mMediaInfoList) {
            LockingType type = mediaInfo.replaceType;
            if (type == LockingType.LockingImage || type == LockingType.LockingNone) {
                picture++;
            } else if (type == LockingType.LockingVideo)
                video++;

        }
        mTemplateBase.mPictureNeed = picture;
        mTemplateBase.mVideoNeed = video;
        // With an end scene one subtitle is left out: 4 subtitles with mIsEnding true give
        // mTextNeed 3.
        mTemplateBase.mTextNeed = mWordExtList.size() - (mIsEnding ? 1 : 0);
        // The path is stored only after a successful parse. A failed read keeps the old path,
        // although the lists may already have changed.
        mLocalPath = path;
        return true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDraft(boolean value) {
        mTemplateBase.mIsDraft = value;
    }

    /**
     * Copies the given groups into the owned list, so later changes to the caller's list do not
     * affect it. Null or empty input just clears it.
     */
    public void setGroupInfoList(ArrayList<GroupInfo> list) {
        mGroupInfoList.clear();
        if (list != null && list.size() > 0) {
            mGroupInfoList.addAll(list);
        }
    }

    /**
     * Rebuilds scenes and pips from edited replace items and recounts the pictures and videos the
     * user must still supply. A null list changes nothing. Otherwise scenes, pips, overlays and
     * frames are cleared first, so overlays and frames set by an earlier setShortVideo call are
     * lost; call order matters.
     */
    public void setReplaceList(List<ReplaceMedia> replaceList) {
        Log.e(TAG, "setReplaceList: " + replaceList);
        if (replaceList == null)
            return;
        mScenesList.clear();
        mPipList.clear();
        mOverLayList.clear();
        mFrameList.clear();

        int picture = 0;
        int video = 0;

        for (ReplaceMedia replace : replaceList) {
            PEImageObject media = replace.getMediaObject();
            ReplaceType type = replace.getMediaType();
            // Items without a media object are neither stored nor counted.
            if (media == null) {
                continue;
            }

            if (type == ReplaceType.TypeScene) {
                TemplateScenes scenes = new TemplateScenes();
                scenes.setMedia(replace);
                mScenesList.add(scenes);
            } else if (type == ReplaceType.TypePip) {
                TemplatePip scenes = new TemplatePip();
                scenes.setMedia(replace);
                mPipList.add(scenes);
            } else if (type != ReplaceType.TypeWater)
                continue;

            // Locked items are kept in the lists but never counted as needed.
            if (replace.isLocking())
                continue;
            LockingType replaceType = replace.getLockingType();
            if (replaceType == LockingType.LockingImage) {
                picture++;
            } else if (replaceType == LockingType.LockingVideo) {
                video++;
            } else if (replaceType == LockingType.LockingNone) {
                // LockingNone is counted by the media's actual type: video counts as video,
                // anything else as a picture. readInfo instead counts LockingNone as a picture.
                if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE)
                    video++;
                else
                    picture++;
            }
        }
        mTemplateBase.mPictureNeed = picture;
        mTemplateBase.mVideoNeed = video;
        // Text need is the full subtitle count, without the end-scene adjustment that readInfo
        // makes.
        mTemplateBase.mTextNeed = mWordExtList.size();
    }

    /**
     * Replaces stickers, subtitles, doodles, overlays and frames with the editor's current
     * elements and empties the filter list. Scenes, pips and media info are left as they are. A
     * null argument changes nothing, and a null or empty source list leaves its list empty.
     */
    public void setShortVideo(VirtualIImageInfo smp) {
        Log.e(TAG, "setShortVideo: " + smp);
        if (smp != null) {
            {
                mStickerList.clear();
                List<StickerInfo> stickerList = smp.getStickerList();
                if (stickerList != null && stickerList.size() > 0) {
                    for (StickerInfo info : stickerList) {
                        // Stickers without a positive parent size get the template width and
                        // height as their parent. Only stickers whose setData returns true are
                        // kept, while subtitles, doodles, overlays and frames are added
                        // unconditionally.
                        if (info.getParentWidth() <= 0 || info.getParentHeight() <= 0)
                            info.setParent(getWidth(), getHeight());
                        TemplateSticker bean = new TemplateSticker();
                        if (bean.setData(info)) {
                            mStickerList.add(bean);
                        }
                    }
                }
            }

            {
                mWordExtList.clear();
                List<WordInfoExt> wordList = smp.getWordInfoList();
                if (wordList != null && wordList.size() > 0) {
                    for (WordInfoExt info : wordList) {
                        TemplateWordExt bean = new TemplateWordExt();
                        bean.setData(info);
                        mWordExtList.add(bean);
                    }
                }
            }

            {
                mFilterList.clear();
            }
            {
                mDoodleList.clear();
                List<GraffitiInfo> graffitiList = smp.getGraffitiList();
                if (graffitiList != null && graffitiList.size() > 0) {
                    for (GraffitiInfo info : graffitiList) {
                        TemplateDoodle bean = new TemplateDoodle();
                        bean.setData(info);
                        mDoodleList.add(bean);
                    }
                }
            }
            {
                mOverLayList.clear();
                List<CollageInfo> infoList = smp.getOverlayList();
                if (infoList != null && infoList.size() > 0) {
                    for (CollageInfo info : infoList) {
                        TemplateOverlay bean = new TemplateOverlay();
                        bean.setData(info);
                        mOverLayList.add(bean);
                    }
                }
            }

            {
                mFrameList.clear();
                List<FrameInfo> infoList = smp.getBorderList();
                if (infoList != null && infoList.size() > 0) {
                    for (FrameInfo info : infoList) {
                        TemplateFrame bean = new TemplateFrame();
                        bean.setData(info);
                        mFrameList.add(bean);
                    }
                }
            }
        }

    }

    public void setWriteGroup(boolean writeGroup) {
        this.mWriteGroup = writeGroup;
    }

    /**
     * Builds a debug string from the fields, including the full lists and the cached replace and
     * preview data.
     */
    @Override
    public String toString() {
        return "TemplateInfo{" +
                "mReplaceList=" + mReplaceList +
                ", mReplaceMediaList=" + mReplaceMediaList +
                ", mContext=" + mContext +
                ", mWriteGroup=" + mWriteGroup +
                ", mLocalPath='" + mLocalPath + '\'' +
                ", mShowCoverPath='" + mShowCoverPath + '\'' +
                ", mTemplateBase=" + mTemplateBase +
                ", mMediaInfoList=" + mMediaInfoList +
                ", mWordExtList=" + mWordExtList +
                ", mStickerList=" + mStickerList +
                ", mDoodleList=" + mDoodleList +
                ", mFilterList=" + mFilterList +
                ", mOverlayList=" + mPipList +
                ", mIsEnding=" + mIsEnding +
                ", mScenesList=" + mScenesList +
                ", mVirtualmp=" + mVirtualmp +
                ", mWriteStatue='" + mWriteStatue + '\'' +
                '}';
    }

    /**
     * Saves the template into its folder. Resources are copied first, then the media info list is
     * rebuilt from scenes and pips, then config.json is written. Returns null on success, or a
     * message such as "Move Sticker file" naming the kind that failed to copy, in which case
     * config.json is not written. The method is synchronized, so two calls on one object do not
     * interleave their copies and writes.
     */
    public synchronized String writeInfo() {
        String path = getPath();
        Log.e(TAG, "writeInfo: " + path);
        String statue = moveFile(path);
        Log.e(TAG, "writeInfo: ---" + statue);
        if (!TextUtils.isEmpty(statue)) {//监测是否有写入未成功的资源，
            return "Move " + statue + " file";
        }

        // Media info is recomputed here rather than kept from readInfo, so it matches the current
        // scenes and pips.
        mMediaInfoList.clear();
        {
            // Scene entries are chained: setTemplateScenes receives the running start and returns
            // the next one. Locked or empty scenes are skipped without advancing it.
            float timeStart = 0;
            for (int i = 0; i < mScenesList.size(); i++) {
                TemplateScenes scenes = mScenesList.get(i);
                ArrayList<TemplateMedia> data = scenes.getMediaList();
                if (data == null || data.size() <= 0)
                    continue;
                // Only the first media of a scene decides whether the scene is locked.
                TemplateMedia media = data.get(0);
                if (media.replaceType == LockingType.Locking) {
                    continue;
                }
                TemplateMediaInfo mediaInfo = new TemplateMediaInfo();
                timeStart = mediaInfo.setTemplateScenes(scenes, timeStart);
                mMediaInfoList.add(mediaInfo);
            }
        }

        for (TemplatePip word : mPipList) {
            TemplateMedia media = word.media;
            // Pips without media or with locked media add no entry. Pips take no running start.
            if (media == null || media.replaceType == LockingType.Locking)
                continue;

            TemplateMediaInfo mediaInfo = new TemplateMediaInfo();
            mediaInfo.setTemplateOverlay(word);
            mMediaInfoList.add(mediaInfo);
        }

        {
            // config.json is written only after every resource copy has succeeded, and it includes
            // the media info just rebuilt.
            File jsonFile = new File(path, CONFIG);
            String json = toJson();
            Log.e(TAG, "writeInfo: " + jsonFile.getAbsolutePath());
            Log.e(TAG, "writeInfo: >>>" + json);
            FileUtils.writeText2File(json, jsonFile);
        }
        return null;
    }


}
