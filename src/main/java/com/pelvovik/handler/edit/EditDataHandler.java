package com.pelvovik.handler.edit;

import android.content.Context;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;

import java.util.ArrayList;
import java.util.List;

/** Edit data of the editor screen. */
public class EditDataHandler {
    private final ArrayList<SoundInfo> mSoundList = new ArrayList<>();
    private final ArrayList<MOInfo> mMaskList = new ArrayList<>();
    private final ArrayList<GraffitiInfo> mGraffitiList = new ArrayList<>();
    private final ArrayList<String> mSteps = new ArrayList<>();
    private final ArrayList<AudioInfo> mAudioList = new ArrayList<>();
    private final ArrayList<SoundInfo> mCvList = new ArrayList<>();
    private int mEditMode, mFactor = 100;
    private boolean mMute;
    private OnChangeDataListener mListener;
    private MediaObject mEnding;
    private MediaCoverInfo mCoverInfo = new MediaCoverInfo(null);
    private final ArrayList<EffectInfo> mEffectList = new ArrayList<>();

    /** The editor screen around this data: its preview, scenes and refreshes. */
    public interface OnChangeDataListener {
        void onSeekTo(int time, boolean liveSeek);

        void onChange(boolean clear);

        void onRefresh(boolean seek);

        boolean isMenuShow();

        void setAsp(float asp);

        int getCurrentTime();

        void onSelectData(int index);

        void onUndoReduction(int index, boolean fromCover);

        List<Scene> getSceneList();

        void updateDate(TimeDataInfo timeDataInfo, int rate);

        FrameLayout getContainer();

        VirtualVideoView getEditor();

        VirtualVideo getEditorVideo();

        void setSceneList(ArrayList<Scene> list);

        void pipInvalidate();

        void onFreshCover();
    }

    public EditDataHandler() {}

    /** undoListener, draftListener: the editor's undo and draft-save hooks (none here). */
    public EditDataHandler(Context context, Object undoListener, Object draftListener) {}

    public void setListener(OnChangeDataListener listener) { mListener = listener; }

    /** The ending clip appended after the draft's scenes. */
    public void initEnding(MediaObject ending) { mEnding = ending; }

    public MediaObject getEnding() { return mEnding; }

    public ArrayList<EffectInfo> getEffectList() { return mEffectList; }

    public MediaCoverInfo getCoverInfo() { return mCoverInfo; }

    /** What is being edited: 0 none, 1 clip, 3 sticker, 5 picture-in-picture, 6 effect, 7 filter, 9 mosaic, 12 doodle. */
    public int getEditMode() { return mEditMode; }

    public void setEditMode(int mode) { mEditMode = mode; }

    /** Records an undo step named by prompt for the given edit mode, before the change it names. */
    public void onSaveStep(String prompt, int mode) { mSteps.add(prompt); }

    public ArrayList<String> getSteps() { return mSteps; }

    /** Drops the last step again, when its change was taken back. */
    public void onDeleteStep() {
        if (!mSteps.isEmpty()) mSteps.remove(mSteps.size() - 1);
    }

    public boolean isMute() { return mMute; }

    public void setMute(boolean mute) { mMute = mute; }

    /** Volume of the original sound of all clips, 0-500 (100 = as recorded). */
    public int getFactor() { return mFactor; }

    public void setFactor(int factor) { mFactor = factor; }

    /** saveStep: the editor records an undo step for it */
    public void addSound(SoundInfo info, boolean saveStep) {
        mSoundList.add(info);
    }

    public ArrayList<SoundInfo> getSoundList() { return mSoundList; }

    /** Adds a text-to-speech dubbing ("fictitious CV"). */
    public void addFictitiousCv(SoundInfo info, boolean saveStep) { mCvList.add(info); }

    /** Puts a new reading in place of the dubbing with the same id. */
    public void replaceFictitiousCv(SoundInfo info, boolean saveStep) {
        for (int i = 0; i < mCvList.size(); i++) if (mCvList.get(i).getId() == info.getId()) mCvList.remove(i--);
        mCvList.add(info);
    }

    public ArrayList<SoundInfo> getCvList() { return mCvList; }

    /** Length in ms of the title clip at the start of the timeline (none is added yet). */
    public int getThemeHeader() { return 0; }

    public void addAudio(AudioInfo info) { mAudioList.add(info); }

    public ArrayList<AudioInfo> getAudioList() { return mAudioList; }

    /** Length in ms of the ending clip at the end of the timeline. */
    public int getThemeLast() { return mEnding == null ? 0 : com.pelvovik.utils.Utils.s2ms(mEnding.getDuration()); }

    /** Adds a blur / mosaic / watermark-removal region ("Mack" as the callers spell it). */
    public void addMack(MOInfo info) { mMaskList.add(info); }

    public void deleteMask(MOInfo info) { mMaskList.remove(info); }

    public ArrayList<MOInfo> getMaskList() { return mMaskList; }

    public void addGraffiti(GraffitiInfo info) { mGraffitiList.add(info); }

    public ArrayList<GraffitiInfo> getGraffitiList() { return mGraffitiList; }

    /** No speech-recognition engine in this build: AI captions/lyrics stay hidden. */
    public boolean isHideAIIdentify() { return true; }

    public boolean isShowAISubtitle() { return false; }

    public boolean isShowAILyrics() { return false; }

    private final ArrayList<CollageInfo> mCollageList = new ArrayList<>();
    private final ArrayList<WordInfoExt> mWordNewList = new ArrayList<>();
    private final ArrayList<WordTemplateInfo> mWordTemplateList = new ArrayList<>();
    private int mDuration;

    public ArrayList<CollageInfo> getCollageList() { return mCollageList; }

    public CollageInfo getCollageInfo(int index) { return index >= 0 && index < mCollageList.size() ? mCollageList.get(index) : null; }

    public ArrayList<WordInfoExt> getWordNewList() { return mWordNewList; }

    /** Adds a text caption; returns its index in the list. */
    public int addWordNewInfo(WordInfoExt info, boolean saveStep) {
        mWordNewList.add(info);
        return mWordNewList.size() - 1;
    }

    public void deleteWordNewInfo(WordInfoExt info) { mWordNewList.remove(info); }

    /** Draft save after an edit of the given mode: the steps are kept here; the editor's data is saved with its draft when it closes (DraftManager). */
    public void onSaveDraft(int mode) {}

    public ArrayList<WordTemplateInfo> getWordTemplateList() { return mWordTemplateList; }

    private final ArrayList<StickerInfo> mStickerList = new ArrayList<>();
    private final ArrayList<WordInfo> mWordList = new ArrayList<>();
    private WordInfo mEndingText;

    public ArrayList<StickerInfo> getStickerInfo() { return mStickerList; }

    public void addSticker(StickerInfo info, boolean saveStep) { mStickerList.add(info); }

    public ArrayList<WordInfo> getWordList() { return mWordList; }

    public WordInfo getEndingText() { return mEndingText; }

    /** Takes the captions, stickers, picture-in-picture and the rest of the edit data of a draft/template. */
    public void setShortVideoInfo(ShortVideoInfoImp info) {
        mWordNewList.addAll(info.getWordNewList());
        mWordTemplateList.addAll(info.getWordTemplateList());
        mWordList.addAll(info.getWordInfoList());
        mStickerList.addAll(info.getStickerList());
        mCollageList.addAll(info.getCollageInfos());
        mEndingText = info.getEndingText();
        mEffectList.addAll(info.getEffectInfos());
        if (info.getCoverInfo() != null) mCoverInfo = info.getCoverInfo();
        info.getEditData(this);
    }

    /** Length of the edited video in ms (the timeline's scale). */
    public int getEditingVideoDuration() { return mDuration; }

    public void setEditingVideoDuration(int ms) { mDuration = ms; }

    // Timeline lanes (a new list each call; the timeline clears it after drawing). Kinds the handler holds no list of yet give none.
    public ArrayList<TimeDataInfo> getMaskTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mMaskList.size(); i++) {
            MOInfo m = mMaskList.get(i);
            l.add(new TimeDataInfo(m.getmType() == 999 ? 999 : 9, m.getId(), i, m.getStart(), m.getEnd(), 0xFF4CAF50));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getGraffitiTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mGraffitiList.size(); i++) {
            GraffitiInfo g = mGraffitiList.get(i);
            l.add(new TimeDataInfo(12, g.getId(), i, g.getStart(), g.getEnd(), 0xFFFF9800));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getCollageTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mCollageList.size(); i++) {
            CollageInfo c = mCollageList.get(i);
            l.add(new TimeDataInfo(5, c.getId(), i, (int) c.getStart(), (int) c.getEnd(), 0xFF2196F3));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getWordNewTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mWordNewList.size(); i++) {
            WordInfoExt w = mWordNewList.get(i);
            l.add(new TimeDataInfo(3002, w.getId(), i, w.getStart(), w.getEnd(), 0xFFE91E63));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getWordTemplateTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mWordTemplateList.size(); i++) {
            WordTemplateInfo w = mWordTemplateList.get(i);
            l.add(new TimeDataInfo(3001, w.getId(), i, w.getStart(), w.getEnd(), 0xFF9C27B0));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getSoundTimeData() {
        ArrayList<TimeDataInfo> l = new ArrayList<>();
        for (int i = 0; i < mSoundList.size(); i++) {
            SoundInfo s = mSoundList.get(i);
            l.add(new TimeDataInfo(s.getMode() > 0 ? s.getMode() : 32, s.getId(), i, s.getStart(), s.getEnd(), 0xFF00BCD4));
        }
        return l;
    }

    public ArrayList<TimeDataInfo> getWordTimeData() { return new ArrayList<>(); }

    public ArrayList<TimeDataInfo> getEffectTimeData() { return new ArrayList<>(); }

    public ArrayList<TimeDataInfo> getStickerTimeData() { return new ArrayList<>(); }

    public ArrayList<TimeDataInfo> getFilterTimeData() { return new ArrayList<>(); }

    public ArrayList<TimeDataInfo> getAllTimeDataInfo() {
        ArrayList<TimeDataInfo> l = getCollageTimeData();
        l.addAll(getWordNewTimeData());
        l.addAll(getWordTemplateTimeData());
        l.addAll(getSoundTimeData());
        l.addAll(getMaskTimeData());
        l.addAll(getGraffitiTimeData());
        return l;
    }

    private CollageInfo mWatermark;

    public CollageInfo getWatermark() { return mWatermark; }

    public void setWatermark(CollageInfo watermark) { mWatermark = watermark; }

    private final ArrayList<SoundInfo> mMusicList = new ArrayList<>();
    private final ArrayList<com.pelvovik.model.FilterInfo> mFilterList = new ArrayList<>();

    /** Background music tracks. */
    public ArrayList<SoundInfo> getMusicInfoList() { return mMusicList; }

    public ArrayList<com.pelvovik.model.FilterInfo> getFilterList() { return mFilterList; }

    public void addFilterInfo(com.pelvovik.model.FilterInfo info) { mFilterList.add(info); }

    public void addEffect(EffectInfo info, boolean saveStep) { mEffectList.add(info); }

    public int addWordTemplateInfo(WordTemplateInfo info, boolean saveStep) {
        mWordTemplateList.add(info);
        return mWordTemplateList.size() - 1;
    }

    public void deleteWordTemplateInfo(WordTemplateInfo info) { mWordTemplateList.remove(info); }

    /** A span of offset ms was put in at from: texts, stickers, filters and effects starting in [from, end) move by offset. */
    public void addOffsetTime(int from, int end, int offset) { shift(from, end, offset); }

    /** The span [delStart, delEnd) was taken out: what starts in it goes, what starts in [from, to) moves by offset. */
    public void deleteOffsetTime(int delStart, int delEnd, int from, int to, int offset) {
        for (int i = mWordNewList.size() - 1; i >= 0; i--) if (in(mWordNewList.get(i).getStart(), delStart, delEnd)) mWordNewList.remove(i);
        for (int i = mWordTemplateList.size() - 1; i >= 0; i--) if (in(mWordTemplateList.get(i).getStart(), delStart, delEnd)) mWordTemplateList.remove(i);
        for (int i = mStickerList.size() - 1; i >= 0; i--) if (in(mStickerList.get(i).getStart(), delStart, delEnd)) mStickerList.remove(i);
        for (int i = mFilterList.size() - 1; i >= 0; i--) if (in(mFilterList.get(i).getStartTime(), delStart, delEnd)) mFilterList.remove(i);
        for (int i = mEffectList.size() - 1; i >= 0; i--) if (in((int) mEffectList.get(i).getStartTime(), delStart, delEnd)) mEffectList.remove(i);
        shift(from, to, offset);
    }

    private static boolean in(int t, int start, int end) { return t >= start && t < end; }

    private void shift(int from, int end, int offset) {
        for (WordInfoExt w : mWordNewList) if (in(w.getStart(), from, end)) w.setTimeline(w.getStart() + offset, w.getEnd() + offset);
        for (WordTemplateInfo w : mWordTemplateList) if (in(w.getStart(), from, end)) w.setTimeline(w.getStart() + offset, w.getEnd() + offset);
        for (StickerInfo s : mStickerList) if (in(s.getStart(), from, end)) s.offset(offset);
        for (com.pelvovik.model.FilterInfo f : mFilterList) if (in(f.getStartTime(), from, end)) f.offset(offset);
        for (EffectInfo e : mEffectList) if (in((int) e.getStartTime(), from, end)) e.offset(offset);
    }
}
