/*
 * Keeps a bounded undo and redo history for a video editor, together with the editor's current
 * content: scenes (through the listener), captions, stickers, effects, filters, collages,
 * graffiti, masks, music, sounds, dubbing, watermark, background, aspect, cover, toning, volume,
 * pitch and sound effect. Each edit method calls onSaveStep before it changes anything, so the
 * UndoInfo pushed on the undo deque holds deep copies of the state before the edit. The method
 * then changes the live list and attaches the edited item or extra values to that top entry with
 * setObject. onClickUndo and onClickReduction pop an entry and pass it to onUndoReduction. That
 * method snapshots the present state, restores the stored one, drives the player through
 * OnChangeDataListener, and returns the snapshot for the opposite deque. The listener must be set
 * before any scene snapshot or undo is taken.
 */
package com.dalrivio.publik.undo.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.export.StickerExportHandler;
import com.dalrivio.publik.fragment.AudioInfo;
import com.dalrivio.publik.listener.OnStepListener;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.model.MediaCoverInfo;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.model.WordInfo;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.IMediaParam;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 主要用于数据回退导出视频逻辑
 */
public class EditUndoHandler implements OnStepListener {
    /**
     * Upper bound used by setFactor when clamping the original-audio mix factor.
     */
    private static final int MAX_FACTOR = 500;
    public static final int UNDO_BUILD_ALL = 1;
    public static final int UNDO_BUILD_AUDIO = 2;
    public static final int UNDO_NONE = 0;
    /**
     * Single shared instance, built lazily by getInstance with the first Context it receives.
     */
    private static EditUndoHandler mInstance;
    /**
     * 编辑中视频的时长
     */

    private int mVideoDuration;

    /**
     * 数据变化的监听
     */
    private OnChangeDataListener mListener;
    /**
     * Capacity of both deques. addUndo drops the oldest undo entry once this many are stored, and
     * offerFirst on a full deque returns false.
     */
    private final int MAX_STEP = 30;

    /**
     * 待撤销队列
     */
    private Deque<UndoInfo> mUndoInfoList = new LinkedBlockingDeque<>(MAX_STEP);
    /***
     * 待还原队列
     */
    private Deque<UndoInfo> mReductionInfoList = new LinkedBlockingDeque<>(MAX_STEP);
    /**
     * Optional undo and redo buttons. judgeEnabled skips whichever of them is null.
     */
    private View mVUndo, mVReduction;

    /**
     * Context captured from the first getInstance call and reused for every string lookup and
     * Toast.
     */
    private Context mContext;

    /**
     * 多步撤销 文字标签
     */
    private ArrayList<String> mUndoInfos = new ArrayList<>();
    /**
     * 多步还原 文字标签
     */
    private ArrayList<String> mReductionInfos = new ArrayList<>();

    /**
     * 撤销信息
     */
    private UndoInfo mUndoInfo;
    /**返回信息
     *
     */
    private UndoInfo mReductionInfo;
    /**
     * 具体内容在主编辑中处理
     */
    private boolean mIsMainEdit = false;

    /**
     * Step names written into UndoInfo. isAdd, isDelete and isReplace compare names against the
     * same string resources, so the watermark undo logic depends on callers using these values.
     */
    public static String PROMPT_ADD;
    public static String PROMPT_DELETE;
    public static String PROMPT_ADJUST;
    public static String PROMPT_REPLACE;

    /**
     * Private so that getInstance is the only way to build an instance. The static PROMPT_*
     * strings are filled here, so they stay null until the first getInstance call.
     */
    private EditUndoHandler(Context context) {
        this.mContext = context;
        PROMPT_DELETE = context.getString(R.string.del);
        PROMPT_ADD = context.getString(R.string.prompt_add);
        PROMPT_ADJUST = context.getString(R.string.prompt_adjust);
        PROMPT_REPLACE = context.getString(R.string.replace);
    }

    /**
     * 涂鸦排序
     */
    private Comparator mComparator = null;
    /**
     * 保存比例
     */
    private float mAsp = 0f;
    /**
     * Scene whose background a mode 8 undo rewrites. It is set by addBackGround or setScene and
     * must be non-null before such an undo runs.
     */
    private Scene mScene = null;

    /**
     * Background choice as a type code plus value. Mode 8 undo reads type 1 as a colour int, type
     * 2 as an image path String (empty means no image), and type 3 as a float applied through
     * changeFilter to a copy of the scene's first media. As a non-static inner class, each
     * instance holds a reference to the handler.
     */
    public class BackGroundInfo {
        private byte bytType;
        private Object oValue;

        public BackGroundInfo(byte type, Object value) {
            this.bytType = type;
            this.oValue = value;
        }

        public byte getType() {
            return bytType;
        }

        public Object getValue() {
            return oValue;
        }
    }

    /**
     * Null until addBackGround runs, which seeds it with type 1 and Color.BLACK before comparing.
     */
    private BackGroundInfo mbgInfo = null;
    /**
     * Null until setCoverInfo or addCoverInfo runs. getCloneCover and the mode 13 undo dereference
     * it without a null check.
     */
    private MediaCoverInfo mCoverInfo = null;

    /**
     * Stored copies of the added effects. getEffectAndFilter may shorten their timeline range in
     * place.
     */
    private ArrayList<EffectInfo> mEffectInfoList = new ArrayList<>();

    /**
     * Must be non-null before a mode 16 step is saved, because getCloneToning copies it without a
     * null check.
     */
    private IMediaParamImp mToning = null;
    /**
     * After addFilterInfo it holds at most one entry, because that method clears the list before
     * adding.
     */
    private ArrayList<IMediaParam> mFilterList = new ArrayList<>();
    /**
     * Default value of the last stored filter's lookup config, used by addFilterInfo to skip
     * repeats. It starts as NaN, so an ordinary number never matches it under Float.equals before
     * a filter is stored.
     */
    private Float mfStrength = Float.NaN;
    /**
     * 记录所有的拼图信息，包含点击，删除等一系列
     */
    private ArrayList<CollageInfo> mCollageInfoList = new ArrayList<>();
    /**
     * 记录真正拼图信息
     */
    private ArrayList<CollageInfo> mCollageInfoListReally = new ArrayList<>();
    /**
     * Collage snapshot taken by priorSaveCollage and pushed by saveCollageToUndoQueue. It is not
     * cleared after the push, so a second save pushes the same list object again.
     */
    private ArrayList mCollageListTemp = null;

    private ArrayList<GraffitiInfo> mGraffitiInfoList = new ArrayList<>();

    private ArrayList<WordInfo> mWordInfoList = new ArrayList<>();

    /**
     * Caption snapshot taken by priorSaveWordInfo. editWordInfo pushes it, and while it is null
     * addUndo records no step.
     */
    private ArrayList<WordInfo> mWordInfoListTemp = null;

    private ArrayList<StickerInfo> mStickerList = new ArrayList<>();

    private ArrayList<MOInfo> mMOInfoList = new ArrayList<>();
    /**
     * 水印缓存值
     */
    private CollageInfo mWatermark;

    /**
     * Music and sound lists are cloned entry by entry with the SoundInfo copy constructor. The
     * dubbing list is cloned with the AudioInfo copy constructor.
     */
    private ArrayList<SoundInfo> mMusicList = new ArrayList<>();
    private ArrayList<SoundInfo> mSoundList = new ArrayList<>();
    private ArrayList<AudioInfo> mAudioInfoList = new ArrayList<>();

    /**
     * Reset to 0 when a mode 62 entry holds an empty list.
     */
    private int mSoundEffectId = 0;

    /**
     * 音调
     */
    private float mMusicPitch = 0.5f;

    /**
     * Callbacks into the editing screen. The handler keeps no scene list of its own: every scene
     * snapshot reads getSceneList, and every scene restore goes through setSceneList.
     */
    public interface OnChangeDataListener {

        void onChange(boolean needRefresh);

        void onRefresh(boolean seekPlay);

        void setAsp(float v);

        /**
         * Called by getCloneScene, so any save or undo in modes 1, 14, 36, 37, 38 or 39 needs the
         * listener set.
         */
        List<Scene> getSceneList();

        void setSceneList(ArrayList<Scene> sceneList);

        void onSeekTo(int seek, boolean playing);

        /**
         * onUndoReduction calls this twice per step: first with (0, true) before restoring, then
         * with the refresh kind 0, 1 or 2 and false afterwards, unless the step is mode 2 without
         * isDingge.
         */
        void onUndoReduction(int type, boolean isUndoo);

        void onWaterMarkUndo(CollageInfo collageinfo);

        /**
         * Receives -1 when the stored object is a single item, otherwise one slot of the int[]
         * saved by editMusic, editSound or editAudio.
         */
        void onDubUndo(int volume);

        VirtualVideo getEditorVideo();

        VirtualVideoView getEditor();

        FrameLayout getContainer();

        void onToningUndo(IMediaParamImp toning);

        void onFilterUndo();

        void onFreshCover(String path);
    }

    public float getAsp() {
        return mAsp;
    }

    /**
     * Lazy creation without synchronization. A Context passed after the first call is ignored.
     */
    public static EditUndoHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EditUndoHandler(context);
        }
        return mInstance;
    }

    /**
     * 可以返回多个参数，回退取参数的时候，根据模式进行转换 比如模式添加模式，可以返回所有添加的方法
     *
     * @param mode 您可以自定义方便统计
     * @param list 具体参数
     */
    public void addUndo(int mode, String text, ArrayList list) {

        // Every list a caller passes becomes the restore state for this step. It must already be a
        // copy, because the handler keeps the list as given.
        if (list == null) {// 如果为空,不实例化回退类
            return;
        }

        // A new step makes the redo history meaningless, so both the redo deque and its labels are
        // emptied.
        mReductionInfoList.clear();
        mReductionInfos.clear();

        // Worked case: with 30 entries stored, the oldest entry is taken from the tail. The label
        // at index 0, which is also the oldest because labels are appended, is removed as well, so
        // the deque has room for offerFirst.
        if (mUndoInfoList.size() >= MAX_STEP) {
            mUndoInfoList.pollLast();
            mUndoInfos.remove(0);
        }
        UndoInfo info = new UndoInfo(mode, text, list);
        // Fallback if offerFirst still fails: evict once more and retry. The label is added only
        // when the entry was actually stored, which keeps the label list the same length as the
        // deque.
        if (!this.mUndoInfoList.offerFirst(info)) {
            this.mUndoInfoList.pollLast();
            mUndoInfos.remove(0);
            if (mUndoInfoList.offerFirst(info)) {
                mUndoInfos.add(getName(info));
            }
        } else {
            mUndoInfos.add(getName(info));
        }
        judgeEnabled();
    }

    /**
     * Saves a scene snapshot as mode 37. It stores the same data as mode 1, but getName and
     * onUndoReduction label it with the dingge string.
     */
    public void onSaveFreezeStep(String type) {
        onSaveStep(type, 37);
    }

    public void onSaveMediaStep(String type) {
        onSaveStep(type, 1);

    }

    /**
     * Picks what to snapshot from the mode. Composite modes 14, 36, 38 and 39 store a list of
     * cloned lists in a fixed order. Modes 1, 37, 5, 63–75 and the other list modes store the
     * cloned list itself. Scalar modes 2, 8, 60, 61 and 62 wrap the current value in a one-element
     * list. A mode matching no branch pushes nothing. onUndoReduction reads each layout back by
     * the same indexes, so any change here must be made there too.
     */
    @Override
    public void onSaveStep(String type, int undoMode) {
        // Order for modes 38 and 39: index 0 scenes, 1 captions, 2 stickers, 3 effects, 4 filters,
        // 5 collages.
        if (undoMode == 38 || undoMode == 39) {
            ArrayList list = new ArrayList();
            list.add(getCloneScene());
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());
            list.add(getCloneCollageInfos());
            addUndo(undoMode, type, list);
        } else if (undoMode == 36) {
            ArrayList list = new ArrayList();
            list.add(getCloneScene());
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());
            addUndo(undoMode, type, list);
        } else if (undoMode == 1 || undoMode == 37) {
            addUndo(undoMode, type, getCloneScene());
        } else if (undoMode == 6) {
            addUndo(undoMode, type, getCloneEffects());
        } else if (undoMode == 9 || undoMode == 11) {
            addUndo(undoMode, type, getCloneMOInfs());
        } else if (undoMode == 12) {
            addUndo(undoMode, type, getCloneGraffitiInfos());
        } else if (undoMode == 30) {
            addUndo(undoMode, type, getCloneWordInfos());
        } else if (undoMode == 31) {
            addUndo(undoMode, type, getCloneStickerInfos());
        } else if (undoMode == 5
                || (undoMode >= 63 && undoMode <= 75)) {
            // 拼图
            addUndo(undoMode, type, getCloneCollageInfos());
        } else if (undoMode == 34) {
            addUndo(undoMode, type, getCloneAudioInfos());
        } else if (undoMode == 33) {
            addUndo(undoMode, type, getCloneSoundInfos());
        } else if (undoMode == 32) {
            addUndo(undoMode, type, getCloneMusicInfos());
        } else if (undoMode == 7 || undoMode == 35) {
            addUndo(undoMode, type, getCloneFilterInfos());
        } else if (undoMode == 60) {
            ArrayList list = new ArrayList();
            // Stores the raw mFactor, not getFactor, so the mute flag does not turn the snapshot
            // into 0.
            list.add(mFactor);
            addUndo(undoMode, type, list);
        } else if (undoMode == 2) {
            ArrayList list = new ArrayList();
            list.add(mAsp);
            addUndo(undoMode, type, list);
        } else if (undoMode == 8) {
            ArrayList list = new ArrayList();
            list.add(mbgInfo);
            addUndo(undoMode, type, list);
        } else if (undoMode == 61) {
            ArrayList list = new ArrayList();
            list.add(mMusicPitch);
            addUndo(undoMode, type, list);
        } else if (undoMode == 62) {
            ArrayList list = new ArrayList();
            list.add(mSoundEffectId);
            addUndo(undoMode, type, list);
        } else if (undoMode == 16) {
            addUndo(undoMode, type, getCloneToning());
        } else if (undoMode == 13) {
            addUndo(undoMode, type, getCloneCover());
        } else if (undoMode == 14) {
            // Nine slots in this order: captions, stickers, effects, filters, collages, masks,
            // sounds, dubbing, music. The mode 14 undo restores only when at least nine slots are
            // present.
            ArrayList list = new ArrayList();
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());
            list.add(getCloneCollageInfos());
            list.add(getCloneMOInfs());
            list.add(getCloneSoundInfos());
            list.add(getCloneAudioInfos());
            list.add(getCloneMusicInfos());
            addUndo(undoMode, type, list);
        } else if (undoMode == 10) {
            // The list is empty when no watermark is set. The mode 10 undo then keeps the current
            // mWatermark.
            addUndo(undoMode, type, getCloneWatermark());
        }

    }

    /**
     * Applies the entry info to the editor and returns its inverse. isUndo selects the toast
     * prefix and whether slot 0 or slot 1 of stored int[] or blend data is used. isDingge forces a
     * media refresh. It returns null when info is null or no listener is set. Otherwise it returns
     * a new UndoInfo with the same mode and name, the state that was current before this call, and
     * the same attached object. That result is also kept in mReductionInfo.
     */
    public UndoInfo onUndoReduction(boolean isUndo, UndoInfo info, boolean isDingge) {//true：撤销
        if (info == null) {
            return null;
        }
        if (mListener == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        if (isUndo) {
            text.append(mContext.getString(R.string.edit_undo));
        } else {
            text.append(mContext.getString(R.string.edit_reduction));
        }
        // Refresh kind reported to the listener at the end: 1 for scene-related modes and the
        // default branch, 2 for audio modes, and 0 for modes that update the player themselves.
        int isMediaShow = 0;
        mListener.onUndoReduction(0, true);
        mUndoInfo = info;
        int mode = mUndoInfo.getMode();
        VirtualVideo mVirtualVideo = mListener.getEditorVideo();
        VirtualVideoView mVirtualVideoView = mListener.getEditor();

        // Collects the state that is current before the restore. It becomes the list of the
        // returned entry, which lets the same method redo what it undid.
        ArrayList list = new ArrayList();
        if (mode == 38 || mode == 39) {
            text.append("\t");
            if (mode == 39) {
                text.append(mContext.getString(R.string.media));
            } else {
                text.append(mContext.getString(R.string.collage));
            }
            // Snapshot order must mirror onSaveStep for modes 38 and 39, because the returned
            // entry is read back with the same indexes.
            list.add(getCloneScene());
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());
            list.add(getCloneCollageInfos());

            ArrayList allList;
            allList = mUndoInfo.getList();
            ArrayList<Scene> sceneList = (ArrayList<Scene>) allList.get(0);
            ArrayList<WordInfo> wordList = (ArrayList<WordInfo>) allList.get(1);
            ArrayList<StickerInfo> stickerList = (ArrayList<StickerInfo>) allList.get(2);
            ArrayList<EffectInfo> effectList = (ArrayList<EffectInfo>) allList.get(3);
            ArrayList<IMediaParam> filterList = (ArrayList<IMediaParam>) allList.get(4);
            ArrayList<CollageInfo> collageList = (ArrayList<CollageInfo>) allList.get(5);

            // The stored scene list is handed to the listener as is. The returned entry carries
            // the fresh clone taken just above.
            mListener.setSceneList(sceneList);
            // Captions of the list being replaced are taken out of edit mode and removed from the
            // player before the list is swapped. Otherwise they would stay on screen.
            for (WordInfo info1 : mWordInfoList) {
                info1.getCaptionObject().quitEditCaptionMode(false);
                info1.getCaptionObject().removeCaption();

            }
            setWordList(wordList);
            // The restored captions are attached to the current video and view. A caption that
            // throws InvalidArgumentException is logged and skipped.
            for (WordInfo info1 : mWordInfoList) {
                try {
                    info1.getCaptionObject().setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    info1.getCaptionObject().quitEditCaptionMode(true);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Sticker objects are removed from the video before the swap. Then all restored
            // stickers are exported again, sized to the preview container.
            for (StickerInfo info1 : mStickerList) {
                info1.removeListLiteObject(mVirtualVideo);
            }
            setStickerList(stickerList);
            StickerExportHandler stickerExportHandler = new StickerExportHandler(
                    mContext, getStickerInfo(),
                    mListener.getContainer().getWidth(),
                    mListener.getContainer().getHeight());
            stickerExportHandler.export(mVirtualVideo);

            setEffectList(effectList);
            setFilterList(filterList);
            setCollageList(collageList);
            // Scene, caption, sticker, effect and filter state all change here, so the listener
            // gets a media refresh.
            isMediaShow = 1;

        } else if (mode == 36) {
            // Same sequence as modes 38 and 39 without the collage slot.
            text.append("\t").append(mContext.getString(R.string.media));
            list.add(getCloneScene());
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());

            ArrayList allList;
            allList = mUndoInfo.getList();
            ArrayList<Scene> sceneList = (ArrayList<Scene>) allList.get(0);
            ArrayList<WordInfo> wordList = (ArrayList<WordInfo>) allList.get(1);
            ArrayList<StickerInfo> stickerList = (ArrayList<StickerInfo>) allList.get(2);
            ArrayList<EffectInfo> effectList = (ArrayList<EffectInfo>) allList.get(3);
            ArrayList<IMediaParam> filterList = (ArrayList<IMediaParam>) allList.get(4);

            mListener.setSceneList(sceneList);
            for (WordInfo info1 : mWordInfoList) {
                info1.getCaptionObject().quitEditCaptionMode(false);
                info1.getCaptionObject().removeCaption();
            }
            setWordList(wordList);
            for (WordInfo info1 : mWordInfoList) {
                try {
                    info1.getCaptionObject().setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    info1.getCaptionObject().quitEditCaptionMode(true);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            for (StickerInfo info1 : mStickerList) {
                info1.removeListLiteObject(mVirtualVideo);
            }
            setStickerList(stickerList);
            StickerExportHandler stickerExportHandler = new StickerExportHandler(
                    mContext, getStickerInfo(),
                    mListener.getContainer().getWidth(),
                    mListener.getContainer().getHeight());
            stickerExportHandler.export(mVirtualVideo);

            setEffectList(effectList);
            setFilterList(filterList);
            isMediaShow = 1;
        } else if (mode == 1 || mode == 37) {
            // 媒体撤销
            text.append("\t");
            // Modes 1 and 37 restore only the scene list. The two differ only in the label used
            // for the toast.
            if (mode == 37) {
                text.append(mContext.getString(R.string.dingge));
            } else {
                text.append(mContext.getString(R.string.media));
            }
            list.addAll(getCloneScene());
            // The stored list itself becomes the listener's scene list. The state before the
            // restore is kept in the clone held by list.
            this.mListener.setSceneList((ArrayList<Scene>) mUndoInfo.getList());
            isMediaShow = 1;
        } else if (mode == 30) {
            // 文字撤销
            text.append("\t").append(mContext.getString(R.string.edit_menu_text));
            list.addAll(getCloneWordInfos());
            // The current captions are removed from the player even outside main edit. They are
            // reattached below only when mIsMainEdit is set.
            for (WordInfo word : mWordInfoList) {
                word.getCaptionObject().quitEditCaptionMode(false);
                word.getCaptionObject().removeCaption();

            }
            setWordList((ArrayList<WordInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                for (WordInfo word : mWordInfoList) {
                    try {
                        word.getCaptionObject().setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                        word.getCaptionObject().quitEditCaptionMode(true);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mode == 31) {// 贴纸撤销
            text.append("\t").append(mContext.getString(R.string.sticker));
            list.addAll(getCloneStickerInfos());
            for (StickerInfo sticker : mStickerList) {
                sticker.removeListLiteObject(mVirtualVideo);

            }
            setStickerList((ArrayList<StickerInfo>) mUndoInfo.getList());
            // An empty restored list goes through export, and a non-empty one through
            // exportReduction, both with the container's width and height.
            if (mStickerList.isEmpty()) {
                StickerExportHandler stickerExportHandler = new StickerExportHandler(
                        mContext, mStickerList,
                        mListener.getContainer().getWidth(),
                        mListener.getContainer().getHeight());
                stickerExportHandler.export(mVirtualVideo);
            } else {
                StickerExportHandler stickerExportHandler = new StickerExportHandler(
                        mContext, mStickerList,
                        mListener.getContainer().getWidth(),
                        mListener.getContainer().getHeight());
                stickerExportHandler.exportReduction(mVirtualVideo);
            }

        } else if (mode == 32) {// 配乐
            text.append("\t").append(mContext.getString(R.string.matting_music));
            list.addAll(getCloneMusicInfos());
            setMusicList((ArrayList<SoundInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                // The restored list is also pushed into TempVideoParams, and only in main edit.
                TempVideoParams.getInstance().setMusicInfoList(mMusicList);
                // The attached object says which volume to restore. Add and delete steps attach
                // the SoundInfo itself, which maps to -1. Edit steps attach the caller's int[],
                // where slot 0 is used on undo and slot 1 on redo. For example, {40, 70} restores
                // 40 on undo and 70 on redo.
                if (mUndoInfo.getObject() instanceof SoundInfo) {
                    this.mListener.onDubUndo(-1);
                } else {
                    if (isUndo) {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[0]);
                    } else {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[1]);
                    }
                }
            }
            // Audio modes ask the listener for refresh kind 2.
            isMediaShow = 2;
        } else if (mode == 34) {//配音
            text.append("\t").append(mContext.getString(R.string.audio));
            list.addAll(getCloneAudioInfos());
            setAudioList((ArrayList<AudioInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                TempVideoParams.getInstance().setAudioList(mAudioInfoList);
                // Same rule as music: an AudioInfo object gives -1, and an int[] gives slot 0 on
                // undo or slot 1 on redo.
                if (mUndoInfo.getObject() instanceof AudioInfo) {
                    this.mListener.onDubUndo(-1);
                } else {
                    if (isUndo) {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[0]);
                    } else {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[1]);
                    }
                }
            }
            isMediaShow = 2;
        } else if (mode == 33) {
            text.append("\t").append(mContext.getString(R.string.sound));
            list.addAll(getCloneSoundInfos());
            setSoundList((ArrayList<SoundInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                // Same rule as music, applied to the sound list.
                TempVideoParams.getInstance().setSoundInfoList(mSoundList);
                if (mUndoInfo.getObject() instanceof SoundInfo) {
                    this.mListener.onDubUndo(-1);
                } else {
                    if (isUndo) {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[0]);
                    } else {
                        this.mListener.onDubUndo(((int[]) mUndoInfo.getObject())[1]);
                    }
                }
            }
            isMediaShow = 2;
        } else if (mode >= 66 && mode <= 75) {
            // 拼图，按真正的拼图信息还原
            text.append("\t").append(mContext.getString(R.string.collage));
            // For modes 66–75 the snapshot comes from the applied-collage list rather than the
            // recorded one, and the rebuild runs whether or not mIsMainEdit is set.
            list.addAll(getCloneCollageInfosReally());
            // Every applied collage is removed from CollageManager and the applied list is
            // cleared. Then each restored collage is updated through CollageManager and recorded
            // as applied again.
            for (CollageInfo cinfo : mCollageInfoListReally) {
                CollageManager.remove(cinfo);
            }
            mCollageInfoListReally.clear();
            setCollageList((ArrayList<CollageInfo>) mUndoInfo.getList());
            for (CollageInfo cinfo : mCollageInfoList) {
                CollageManager.udpate(cinfo);
                updateCollageInfoListReally(cinfo);
            }
        } else if (mode == 5 || mode == 63 || mode == 64 || mode == 65) {
            text.append("\t").append(mContext.getString(R.string.collage));
            list.addAll(getCloneCollageInfos());
            // For modes 5, 63, 64 and 65, CollageManager is touched only in main edit. Outside it,
            // only the recorded list is replaced.
            if (mIsMainEdit) {
                for (CollageInfo cinfo : mCollageInfoListReally) {
                    CollageManager.remove(cinfo);
                }
                mCollageInfoListReally.clear();
            }
            setCollageList((ArrayList<CollageInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                for (CollageInfo cinfo : mCollageInfoList) {
                    // mixCollage attaches a list holding the blend passed in, the blend read after
                    // the update, and the collage id. On undo the collage with that id gets slot
                    // 0; on redo it gets slot 1. Example: [b0, b1, 7] applies b0 to collage 7 on
                    // undo.
                    if (mode == 65) {//mix
                        if (isUndo) {
                            if (((int) ((ArrayList) mUndoInfo.getObject()).get(2)) == cinfo.getId()) {
                                cinfo.getMediaObject().setBlendParameters((BlendParameters) ((ArrayList) mUndoInfo.getObject()).get(0));
                            }
                        } else {
                            if (((int) ((ArrayList) mUndoInfo.getObject()).get(2)) == cinfo.getId()) {
                                cinfo.getMediaObject().setBlendParameters((BlendParameters) ((ArrayList) mUndoInfo.getObject()).get(1));
                            }
                        }
                    }
                    CollageManager.udpate(cinfo);
                    updateCollageInfoListReally(cinfo);
                }
            }
        } else if (mode == 12) {
            text.append("\t").append(mContext.getString(R.string.edit_menu_doodle));
            list.addAll(getCloneGraffitiInfos());
            // Graffiti objects are removed from the video as subtitle objects, the list is
            // swapped, and each restored item is updated back into the video.
            for (GraffitiInfo info1 : mGraffitiInfoList) {
                mVirtualVideo.deleteSubtitleObject(info1.getLiteObject());
            }
            setGraffitiList((ArrayList<GraffitiInfo>) mUndoInfo.getList());
            for (GraffitiInfo info1 : mGraffitiInfoList) {
                mVirtualVideo.updateSubtitleObject(info1.getLiteObject());
            }
        } else if (mode == 9 || mode == 11) {// 马赛克
            text.append("\t");
            // The toast title is chosen from the attached mask's type name: "blur", a name
            // starting with "mo", or one starting with "water". Any other name adds no title.
            MOInfo moinfo = (MOInfo) mUndoInfo.getObject();
            if (moinfo.getObject().getType().name().equals("blur")) {
                text.append(mContext.getString(R.string.osd_rb_blur));
            } else if (moinfo.getObject().getType().name().startsWith("mo")) {
                text.append(mContext.getString(R.string.mosaic));
            } else if (moinfo.getObject().getType().name().startsWith("water")) {
                text.append(mContext.getString(R.string.dewatermark));
            }

            list.addAll(getCloneMOInfs());
            // Mask objects are removed before the swap. They are reattached to the player only in
            // main edit.
            for (MOInfo mo : mMOInfoList) {
                mo.getObject().remove();

            }
            setMaskList((ArrayList<MOInfo>) mUndoInfo.getList());
            if (mIsMainEdit) {
                for (MOInfo mo : mMOInfoList) {
                    try {

                        mo.getObject().setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                        mo.getObject().quitEditCaptionMode(true);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mode == 6) {
            // 特效撤销
            text.append("\t").append(mContext.getString(R.string.effect));
            list.addAll(getCloneEffects());
            // The effect list is replaced, every effect is cleared from the video, the effects
            // clipped to the video length are added back, and the view is updated.
            setEffectList((ArrayList<EffectInfo>) mUndoInfo.getList());
            mVirtualVideo.clearEffects(mVirtualVideoView);
            loadEffects(mVirtualVideo, getEffectAndFilter());
            mVirtualVideo.updateEffects(mVirtualVideoView);
        } else if (mode == 35 || mode == 7) {
            // 调色撤销
            text.append("\t");
            if (mode == 35) {
                text.append(mContext.getString(R.string.adjust));
            } else {
                text.append(mContext.getString(R.string.filter));
            }
            list.addAll(getCloneFilterInfos());
            setFilterList((ArrayList<IMediaParam>) mUndoInfo.getList());
            // Only the list changes here. The listener is expected to read getFilterList and apply
            // it.
            mListener.onFilterUndo();
        } else if (mode == 10) {// 片尾设置水印
            text.append("\t").append(mContext.getString(R.string.watermark));
            list.addAll(getCloneWatermark());
            if (mIsMainEdit) {
                // In main edit the current watermark is removed from CollageManager first. Whether
                // it returns depends on the flags below.
                CollageManager.remove(mWatermark);
            }
            boolean isNotify = false;
            boolean isUpdate = false;
            // The step name decides the outcome. Undoing a delete or a replace, or redoing an add
            // or a replace, puts the restored watermark back. Undoing an add or redoing a delete
            // sets isUpdate, which makes the listener receive null. A name matching none of these
            // leaves both flags false.
            if (isUndo) {
                if (isDelete(mUndoInfo.getName())) {
                    isNotify = true;
                } else if (isAdd(mUndoInfo.getName())) {
                    isNotify = false;
                    isUpdate = true;
                } else if (isReplace(mUndoInfo.getName())) {
                    isNotify = true;
                    isUpdate = false;
                }
            } else {
                if (isAdd(mUndoInfo.getName())) {
                    isNotify = true;
                    isUpdate = false;
                } else if (isDelete(mUndoInfo.getName())) {
                    isNotify = false;
                    isUpdate = true;
                } else if (isReplace(mUndoInfo.getName())) {
                    isNotify = true;
                    isUpdate = false;
                }
            }

            // An empty stored list means no watermark was recorded. mWatermark keeps its value.
            if (!mUndoInfo.getList().isEmpty()) {
                mWatermark = ((ArrayList<CollageInfo>) mUndoInfo.getList()).get(0).copy();
            }


            if (isNotify) {
                if (mIsMainEdit) {
                    // The restored watermark is stretched from 0 to the editing video's length
                    // before it is reapplied.
                    mWatermark.fixMediaLine(0,
                            Utils.ms2s(mVideoDuration));
                    CollageManager.udpate(mWatermark);
                }
            }

            if (mIsMainEdit) {
                this.mListener.onWaterMarkUndo(isUpdate ? null : mWatermark);
            }
        } else if (mode == 60) {
            text.append("\t").append(mContext.getString(R.string.volume));
            ArrayList list1 = new ArrayList();
            list1.add(mFactor);
            list.addAll(list1);
            ArrayList list2 = mUndoInfo.getList();
            // The restored factor goes straight to the video. An entry without a value falls back
            // to 100.
            if (list2 != null && list2.size() > 0) {
                mFactor = (int) list2.get(0);
            } else {
                mFactor = 100;
            }
            mVirtualVideo.setOriginalMixFactor(mFactor);
        } else if (mode == 2) {
            text.append("\t").append(mContext.getString(R.string.edit_menu_proportion));
            ArrayList list1 = new ArrayList();
            list1.add(mAsp);
            list.addAll(list1);
            ArrayList list2 = mUndoInfo.getList();
            // The restored aspect is sent to the listener and cached here. An empty entry means 0.
            if (list2 != null && list2.size() > 0) {
                mListener.setAsp((float) list2.get(0));
                mAsp = (float) list2.get(0);
            } else {
                mListener.setAsp(0);
                mAsp = 0;
            }
            isMediaShow = 1;
        } else if (mode == 8) {
            text.append("\t").append(mContext.getString(R.string.canvas));
            ArrayList list1 = new ArrayList();
            list1.add(mbgInfo);
            list.addAll(list1);
            ArrayList list2 = mUndoInfo.getList();
            if (list2 != null && list2.size() >0) {
                // The background is rebuilt according to its type code. The ExtSceneParam tag is
                // updated alongside it, so later scene clones carry the same background.
                BackGroundInfo bInfo = (BackGroundInfo) list2.get(0);
                if (bInfo.getType() == 1) {
                    // Type 1: a solid colour clears any blur and image path.
                    ExtSceneParam param = (ExtSceneParam) mScene.getTag();
                    if (param != null) {
                        param.setColor((int) bInfo.getValue());
                        param.setBgBlur(-1);
                        param.setBgPath(null);
                    }

                    mScene.setBackground((int) bInfo.getValue());
                } else if (bInfo.getType() == 2) {
                    // Type 2: an image path. An empty path removes the background media. Otherwise
                    // the image fills the frame, keeping its aspect ratio.
                    ExtSceneParam param = (ExtSceneParam) mScene.getTag();
                    if (param != null) {
                        param.setColor(Color.WHITE);
                        param.setBgBlur(-1);
                        String path = (String) bInfo.getValue();
                        if (TextUtils.isEmpty(path)) {
                            mScene.setBackground((MediaObject) null);
                            param.setBgPath(null);
                        } else {

                            try {
                                MediaObject mMediaObject = new MediaObject(mContext, path);
                                mMediaObject
                                        .setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                mScene.setBackground(mMediaObject);
                                param.setBgPath(path);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if (bInfo.getType() == 3) {
                    // Type 3: a muted copy of the scene's first media becomes the background, with
                    // the same trim, crop and angle, and the stored float passed to changeFilter.
                    MediaObject mediaObject = mScene.getAllMedia().get(0);
                    if (mediaObject != null) {
                        MediaObject mMediaObject;
                        try {
                            mMediaObject = new MediaObject(mContext, mediaObject.getMediaPath());
                            mMediaObject.setTimeRange(mediaObject.getTrimStart(),
                                    mediaObject.getTrimEnd());
                            mMediaObject.setClipRectF(mediaObject.getClipRectF());
                            mMediaObject.setAngle(mediaObject.getAngle());
                            mMediaObject.setShowAngle(Utils.getBGShowAngle(mediaObject.getShowAngle()));

                            // 背景模糊
                            mMediaObject.changeFilter(65548,
                                    (float) bInfo.getValue());
                            mMediaObject
                                    .setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                            mMediaObject.setAudioMute(true);
                            mScene.setBackground(mMediaObject);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The scene is pushed to the video and the cached background is updated only when
                // the entry carried a value.
                mVirtualVideo.updateScene(mScene);
                mbgInfo = (BackGroundInfo) list2.get(0);
            }
        } else if (mode == 61) {
            text.append("\t").append(mContext.getString(R.string.sound_effect));
            ArrayList list1 = new ArrayList();
            list1.add(mMusicPitch);
            list.addAll(list1);
            ArrayList list2 = mUndoInfo.getList();
            if (list2 != null && list2.size() > 0) {
                // Falls back to 0.5, the field's initial value, when the entry is empty.
                mMusicPitch = (float) list2.get(0);
            } else {
                mMusicPitch = 0.5f;
            }
            isMediaShow = 2;
        } else if (mode == 62) {
            text.append("\t").append(mContext.getString(R.string.sound_effect));
            ArrayList list1 = new ArrayList();
            list1.add(mSoundEffectId);
            list.addAll(list1);
            ArrayList list2 = mUndoInfo.getList();
            if (list2 != null && list2.size() > 0) {
                // Falls back to 0, the field's initial value, when the entry is empty.
                mSoundEffectId = (int) list2.get(0);
            } else {
                mSoundEffectId = 0;
            }
            isMediaShow = 2;
        } else if (mode == 16) {
            text.append("\t").append(mContext.getString(R.string.toning));
            list.addAll(getCloneToning());
            ArrayList<IMediaParamImp> iMediaParamList;
            iMediaParamList = mUndoInfo.getList();
            // With an empty entry the current toning stays and is still sent to the listener.
            if (iMediaParamList != null && iMediaParamList.size() > 0) {
                mToning = iMediaParamList.get(0);
            }
            mListener.onToningUndo(mToning);

        } else if (mode == 13) {
            text.append("\t").append(mContext.getString(R.string.cover));
            list.addAll(getCloneCover());
            ArrayList<MediaCoverInfo> coverList;
            coverList = mUndoInfo.getList();
            if (coverList != null && coverList.size() > 0) {
                // setData changes the existing cover object rather than replacing it, so
                // mCoverInfo must already be non-null.
                mCoverInfo.setData(coverList.get(0));
            }
            this.mListener.onFreshCover(mCoverInfo.getCoverPath());
        } else if (mode == 14) {
            text.append("\t").append(mContext.getString(R.string.edit_menu_ending));
            list.add(getCloneWordInfos());
            list.add(getCloneStickerInfos());
            list.add(getCloneEffects());
            list.add(getCloneFilterInfos());
            list.add(getCloneCollageInfos());
            list.add(getCloneMOInfs());
            list.add(getCloneSoundInfos());
            list.add(getCloneAudioInfos());
            list.add(getCloneMusicInfos());
            ArrayList allList;
            allList = mUndoInfo.getList();
            // Slots are read by the order written in onSaveStep for mode 14. Entries with fewer
            // than nine slots change nothing.
            if (allList.size() >= 9) {
                ArrayList<WordInfo> wordList = (ArrayList<WordInfo>) allList.get(0);
                ArrayList<StickerInfo> stickerList = (ArrayList<StickerInfo>) allList.get(1);
                ArrayList<EffectInfo> effectList = (ArrayList<EffectInfo>) allList.get(2);
                ArrayList<IMediaParam> filterList = (ArrayList<IMediaParam>) allList.get(3);
                ArrayList<CollageInfo> collageList = (ArrayList<CollageInfo>) allList.get(4);
                ArrayList<MOInfo> moList = (ArrayList<MOInfo>) allList.get(5);
                ArrayList<SoundInfo> soundList = (ArrayList<SoundInfo>) allList.get(6);
                setWordList(wordList);
                setStickerList(stickerList);
                setEffectList(effectList);
                setFilterList(filterList);
                setMaskList(moList);
                setCollageList(collageList);
                setSoundList(soundList);
                // After the lists are restored, the listener gets a new ArrayList holding the same
                // scenes.
                List<Scene> existingScenes = this.mListener.getSceneList();
                ArrayList<Scene> newScenes = new ArrayList<>(existingScenes);
                this.mListener.setSceneList(newScenes);
            }
            isMediaShow = 1;
        } else if (mode == 15) {
            text.append("\t").append(mContext.getString(R.string.edit_menu_ending));
            // Mode 15 restores nothing, and the returned entry carries an empty list.
            mUndoInfo.getList();
            isMediaShow = 1;
        } else {
            isMediaShow = 1;
        }
        // The toast reads: undo or redo label, the area's title, then the step name, separated by
        // tabs.
        text.append("\t").append(mUndoInfo.getName());
        Toast.makeText(mContext, text.toString(), Toast.LENGTH_SHORT)
                .show();
        // Mode 2 skips the closing callback unless isDingge is set. isDingge also overrides the
        // refresh kind with 1.
        if (mode != 2 || isDingge) {
            if (isDingge) {
                isMediaShow = 1;
            }
            this.mListener
                    .onUndoReduction(isMediaShow, false);
        }
        info = new UndoInfo(mode, mUndoInfo.getName(), list);
        info.setObject(mUndoInfo.getObject());
        mReductionInfo = info;
        return info;
    }

    /**
     * 下面仅仅用户撤销按钮，提供接口
     */
    public void onClickUndo() {
        // Takes the newest undo entry, applies it, and drops the newest label. The inverse entry
        // goes onto the redo deque. If that deque is full at 30, offerFirst fails and the inverse
        // is not stored, so no label is added.
        if (isCanUndo()) {
            if (!mUndoInfoList.isEmpty()) {
                UndoInfo info = onUndoReduction(true,
                        mUndoInfoList.pollFirst(), false);
                if (mUndoInfos.size() > 0) {
                    mUndoInfos.remove(mUndoInfos.size() - 1);
                }
                if (info != null) {
                    if (mReductionInfoList.offerFirst(info)) {
                        mReductionInfos.add(getName(info));
                    }
                }
                judgeEnabled();
            }
        }
    }

    /**
     * 下面仅仅用户还原按钮，提供接口
     */
    public void onClickReduction() {
        // Mirror of onClickUndo: the newest redo entry is applied, and its inverse goes back onto
        // the undo deque without clearing the redo history.
        if (isCanUndo()) {
            if (!mReductionInfoList.isEmpty()) {
                UndoInfo info = onUndoReduction(false,
                        mReductionInfoList.pollFirst(), false);

                if (mReductionInfos.size() > 0) {
                    mReductionInfos.remove(mReductionInfos.size() - 1);
                }
                if (info != null) {

                    if (mUndoInfoList.offerFirst(info)) {
                        mUndoInfos.add(getName(info));
                    }
                }
                judgeEnabled();
            }
        }
    }

    /**
     * Gate checked by both button handlers. It returns a constant true.
     */
    public boolean isCanUndo() {
        return true;
    }

    /**
     * 根据队列刷新撤销/还原按钮的可用状态
     */
    public void judgeEnabled() {
        if (mVUndo != null) {
            mVUndo.setEnabled(!mUndoInfoList.isEmpty());
        }
        if (mVReduction != null) {
            mVReduction.setEnabled(!mReductionInfoList.isEmpty());
        }
    }

    /**
     * Builds the label kept beside each deque entry: a title chosen by mode, a tab, then the step
     * name. Modes with no branch, such as 16 or 63–75, and mode 35 get no title, so their label
     * starts with the tab.
     */
    private String getName(UndoInfo info) {
        int undoMode = info.getMode();

        StringBuilder text = new StringBuilder();
        if (undoMode == 1 || undoMode == 36 || undoMode == 37 || undoMode == 39) {
            text.append(mContext.getString(R.string.media));
        } else if (undoMode == 30) {
            text.append(mContext.getString(R.string.edit_menu_text));
        } else if (undoMode == 31) {// 贴纸
            text.append(mContext.getString(R.string.sticker));
        } else if (undoMode == 32) {// 配乐
            text.append(mContext.getString(R.string.matting_music));
        } else if (undoMode == 34) {// 配音
            text.append(mContext.getString(R.string.audio));
        } else if (undoMode == 33) {
            text.append(mContext.getString(R.string.sound));
        } else if (undoMode == 5 || undoMode == 38) {//拼图
            text.append(mContext.getString(R.string.collage));
        } else if (undoMode == 12) {// 涂鸦
            text.append(mContext.getString(R.string.edit_menu_doodle));
        } else if (undoMode == 9) {// 打马赛克
            text.append(mContext.getString(R.string.mosaic));
        } else if (undoMode == 11) {// 去水印
            text.append(mContext.getString(R.string.dewatermark));
        } else if (undoMode == 6) {
            text.append(mContext.getString(R.string.effect));
        } else if (undoMode == 35) {
            // 调节不追加名称
        } else if (undoMode == 7) {
            text.append(mContext.getString(R.string.filter));
        } else if (undoMode == 13) {
            text.append(mContext.getString(R.string.cover));
        } else if (undoMode == 14) {
            text.append(mContext.getString(R.string.edit_menu_ending));
        } else if (undoMode == 15) {
            text.append(mContext.getString(R.string.edit_menu_ending));
        } else if (undoMode == 10) {
            text.append(mContext.getString(R.string.watermark));
        } else if (undoMode == 60) {
            text.append(mContext.getString(R.string.volume));
        } else if (undoMode == 2) {
            text.append(mContext.getString(R.string.edit_menu_proportion));
        } else if (undoMode == 8) {
            text.append(mContext.getString(R.string.edit_menu_background));
        } else if (undoMode == 61) {
            text.append(mContext.getString(R.string.sound_effect));
        } else if (undoMode == 62) {
            text.append(mContext.getString(R.string.sound_effect));
        }

        text.append("\t").append(info.getName());
        return text.toString();
    }

    /**
     * 待撤销队列,最近一条的回退信息
     */
    public UndoInfo getUndoFromUndoQueue() {

        // Returns the newest undo entry without removing it, or null when the deque is empty.
        if (null != mUndoInfoList.peekFirst()) {
            return mUndoInfoList.peekFirst();
        }

        return null;
    }

    /**
     * Entry most recently passed into onUndoReduction.
     */
    public UndoInfo getUndoInfo() {
        return mUndoInfo;
    }

    /**
     * Inverse entry most recently returned by onUndoReduction.
     */
    public UndoInfo getReductionInfo() {
        return mReductionInfo;
    }

    /**
     * Throws away the newest undo entry and its label without restoring anything. Callers use it
     * to cancel a step that was saved but not kept.
     */
    public void popUndoQueue() {
        if (!mUndoInfoList.isEmpty()) {
            mUndoInfoList.pollFirst();
        }
        if (mUndoInfos.size() > 0) {
            mUndoInfos.remove(mUndoInfos.size() - 1);
        }
        judgeEnabled();

    }

    /**
     * Resets both histories and all stored content. Aspect returns to 0, and background, cover,
     * watermark and toning return to null. Factor, mute, pitch, sound effect and mScene keep their
     * values.
     */
    public void clearAllQueue() {
        mUndoInfoList.clear();
        mUndoInfos.clear();
        mReductionInfoList.clear();
        mReductionInfos.clear();
        mStickerList.clear();
        mEffectInfoList.clear();
        mWordInfoList.clear();
        mMusicList.clear();
        mSoundList.clear();
        mAudioInfoList.clear();
        mFilterList.clear();
        mMOInfoList.clear();
        mCollageInfoList.clear();
        mCollageInfoListReally.clear();
        mGraffitiInfoList.clear();
        mAsp = 0;
        mbgInfo = null;
        mCoverInfo = null;
        mWatermark = null;
        mToning = null;
    }

    public ArrayList<EffectInfo> getEffectList() {
        return mEffectInfoList;
    }

    /**
     * 截取到视频时长内的特效
     */
    public ArrayList<EffectInfo> getEffectAndFilter() {
        // Returns the effects that start before the video's end, with any effect running past the
        // end cut to end there. The list copy is shallow, so the cut changes the stored EffectInfo
        // too. For example, with an end of 10, an effect from 8 to 12 becomes 8 to 10, and one
        // starting at 11 is left out.
        ArrayList<EffectInfo> effects = new ArrayList<>();
        ArrayList<EffectInfo> allEffects = new ArrayList<>(mEffectInfoList);
        float duration = Utils.ms2s(mVideoDuration);
        for (EffectInfo info : allEffects) {
            if (info.getStartTime() < duration) {
                if (info.getEndTime() > duration) {
                    info.setTimelineRange(info.getStartTime(), duration);
                }
                effects.add(info);
            }
        }
        return effects;
    }

    /**
     * The step is saved before the add, so undo returns to the list without this effect. The list
     * keeps a copy, and the caller's instance is attached to the step.
     */
    public void addEffect(EffectInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 6);
        mEffectInfoList.add(info.copy());
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(6, true);
    }

    public void deleteEffect(EffectInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 6);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        // Removes every effect whose tag has the same NId. The index steps back after each removal
        // so the element shifted into slot i is also checked.
        int removeId = ((EffectsTag) info.getTag()).getNId();
        for (int i = 0; i < mEffectInfoList.size(); i++) {
            EffectInfo info1 = mEffectInfoList.get(i);
            if (((EffectsTag) info1.getTag()).getNId() == removeId) {
                mEffectInfoList.remove(i);
                i--;
            }
        }
    }

    /**
     * index is matched against each effect tag's NId, not a list position. Every matching effect
     * is replaced by info.
     */
    public void replaceEffect(EffectInfo info, int index) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 6);
        for (int i = 0; i < mEffectInfoList.size(); i++) {
            EffectInfo info1 = mEffectInfoList.get(i);
            if (((EffectsTag) info1.getTag()).getNId() == index) {
                mEffectInfoList.set(i, info);
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            // The step carries {old NId, new NId} for callers reading the top entry.
            mUndoInfoList.peekFirst().setObject(new int[]{index, ((EffectsTag) info.getTag()).getNId()});
        }
    }

    public void setEditingVideoDuration(int duration) {
        this.mVideoDuration = duration;
    }

    public ArrayList<IMediaParam> getFilterList() {
        return mFilterList;
    }


    /**
     * A null parameter is ignored. A filter equal to the stored one in index, sort id, lookup
     * config and strength saves no step.
     */
    public void addFilterInfo(IMediaParam iMediaParam) {
        if (iMediaParam == null) {
            return;
        }
        if (!mFilterList.isEmpty()) {
            IParamDataImp data = (IParamDataImp) mFilterList.get(0);
            if (data != null) {
                if (data.getFilterIndex() == iMediaParam.getFilterIndex() && data.getFilterSortId().equals(iMediaParam.getFilterSortId()) &&
                        data.getLookupConfig().equals(iMediaParam.getLookupConfig()) && mfStrength.equals(iMediaParam.getLookupConfig().getDefaultValue())) {
                    return;
                }
            }
        }
        // The step is labelled add when no filter is stored and adjust otherwise. The new filter
        // then replaces the old one as a fresh IParamDataImp with a copied lookup config.
        if (mFilterList.isEmpty()) {
            onSaveStep(PROMPT_ADD, 7);
        } else {
            onSaveStep(PROMPT_ADJUST, 7);
        }
        mFilterList.clear();
        IParamDataImp data = new IParamDataImp();
        data.setFilterIndex(iMediaParam.getFilterIndex());
        data.setFilterSortId(iMediaParam.getFilterSortId());
        data.setLookupConfig(iMediaParam.getLookupConfig().copy());
        mFilterList.add(data);
        mfStrength = iMediaParam.getLookupConfig().getDefaultValue();
        onSaveDraft(7, true);
    }

    public ArrayList<GraffitiInfo> getGraffitiList() {
        ArrayList<GraffitiInfo> graffitiInfos = new ArrayList<>();
        // Sorts the stored list in place with mComparator; Collections.sort uses natural ordering
        // when it is null. Items are then compared with the raw mVideoDuration.
        if (mGraffitiInfoList.size() >= 2) {
            Collections.sort(mGraffitiInfoList, mComparator);
        }
        // Items starting after the duration are skipped, and items ending after it are cut to it
        // in place. For example, with a duration of 5000, an item from 3000 to 7000 becomes 3000
        // to 5000, and one from 6000 is left out.
        for (GraffitiInfo info : mGraffitiInfoList) {
            long infoStart = info.getStart();
            if (infoStart > mVideoDuration) {
                continue;
            }
            long infoEnd = info.getEnd();
            if (infoEnd > mVideoDuration) {
                info.setTimelineTo(mVideoDuration);
            }
            graffitiInfos.add(info);
        }
        return graffitiInfos;
    }

    public void deleteGraffiti(GraffitiInfo info) {
        if (info == null) {
            return;
        }
        // The step is saved before the removal. Only the first item with a matching id is removed.
        onSaveStep(PROMPT_DELETE, 12);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int i = 0; i < mGraffitiInfoList.size(); i++) {
            if (mGraffitiInfoList.get(i).getId() == info.getId()) {
                mGraffitiInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Linear search by id. It returns the live instance or null.
     */
    public GraffitiInfo getGraffiti(int id) {
        for (GraffitiInfo graffitiInfo : mGraffitiInfoList) {
            if (graffitiInfo.getId() == id) {
                return graffitiInfo;
            }
        }
        return null;
    }


    public ArrayList<MOInfo> getMaskList() {
        return mMOInfoList;
    }

    public void addMask(MOInfo moInfo, boolean isMOMode) {
        if (moInfo == null) {
            return;
        }
        // isMOMode selects mode 9 or 11 for the step. The draft callback always passes 9.
        if (isMOMode) {
            onSaveStep(PROMPT_ADD, 9);
        } else {
            onSaveStep(PROMPT_ADD, 11);
        }
        // The list and the undo entry each get their own copy, so later edits to the caller's
        // object reach neither.
        mMOInfoList.add(moInfo.copy());
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(moInfo.copy());
        }
        onSaveDraft(9, true);
    }

    public void editMask(MOInfo moInfo, boolean isMOMode) {
        if (moInfo == null) {
            return;
        }
        if (isMOMode) {
            onSaveStep(PROMPT_ADJUST, 9);
        } else {
            onSaveStep(PROMPT_ADJUST, 11);
        }
        for (int i = 0; i < mMOInfoList.size(); i++) {
            // Only the first mask with a matching id is replaced, and by the caller's instance,
            // not a copy.
            if (mMOInfoList.get(i).getId() == moInfo.getId()) {
                mMOInfoList.set(i, moInfo);
                break;
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(moInfo);
        }
        onSaveDraft(9, true);
    }

    public void deleteMask(MOInfo moInfo, boolean isMOMode) {
        if (moInfo == null) {
            return;
        }
        if (isMOMode) {
            onSaveStep(PROMPT_DELETE, 9);
        } else {
            onSaveStep(PROMPT_DELETE, 11);
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(moInfo);
        }
        for (int i = 0; i < mMOInfoList.size(); i++) {
            if (mMOInfoList.get(i).getId() == moInfo.getId()) {
                mMOInfoList.remove(i);
                break;
            }
        }
    }

    public ArrayList<SoundInfo> getMusicInfoList() {
        return mMusicList;
    }

    public void addMusic(SoundInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 32);
        // The list stores a copy built with the SoundInfo copy constructor, and the same copy is
        // attached to the step.
        SoundInfo info = new SoundInfo(musicInfo);
        mMusicList.add(info);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(32, true);
    }

    /**
     * 删除背景音乐
     */
    public void deleteMusic(SoundInfo soundInfo) {
        // The step is saved before the removal, so undo restores the list including this item.
        // Only the first item with a matching id is removed.
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 32);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(soundInfo);
        }
        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).getId() == soundInfo.getId()) {
                mMusicList.remove(i);
                break;
            }
        }
    }

    /**
     * 编辑配乐(混合参数)
     */
    public void editMusic(SoundInfo soundInfo, int[] volumes) {
        // The caller's volumes array is attached to the step. The mode 32 undo uses slot 0 and
        // redo uses slot 1.
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 32);
        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).getId() == soundInfo.getId()) {
                mMusicList.set(i, soundInfo);
                break;
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(volumes);
        }
        onSaveDraft(32, true);
    }

    public ArrayList<SoundInfo> getSoundInfoList() {
        return mSoundList;
    }

    public void addSound(SoundInfo soundInfo) {
        // Unlike addMusic, the caller's instance is stored as is, without a copy.
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 33);
        mSoundList.add(soundInfo);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(soundInfo);
        }
        onSaveDraft(33, true);
    }

    public void deleteSound(SoundInfo soundInfo) {
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 33);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(soundInfo);
        }
        for (int i = 0; i < mSoundList.size(); i++) {
            if (mSoundList.get(i).getId() == soundInfo.getId()) {
                mSoundList.remove(i);
                break;
            }
        }
    }

    public void editSound(SoundInfo soundInfo, int[] volumes) {
        // Every sound with a matching id is replaced. The volumes array is attached for the slot 0
        // and slot 1 restore in mode 33.
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 33);
        for (int i = 0; i < mSoundList.size(); i++) {
            if (mSoundList.get(i).getId() == soundInfo.getId()) {
                mSoundList.set(i, soundInfo);
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(volumes);
        }
        onSaveDraft(33, true);
    }

    /**
     * 配音
     */
    public ArrayList<AudioInfo> getAudios() {
        // The live list is returned, and setAudioList keeps this same instance.
        return mAudioInfoList;
    }

    public void addAudio(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 34);
        // The list stores a copy, and that copy is attached to the step.
        AudioInfo info = new AudioInfo(audioInfo);
        mAudioInfoList.add(info);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(34, true);
    }

    public void deleteAudio(AudioInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 34);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int i = 0; i < mAudioInfoList.size(); i++) {
            if (mAudioInfoList.get(i).getId() == info.getId()) {
                mAudioInfoList.remove(i);
                break;
            }
        }
    }

    public void editAudio(AudioInfo soundInfo, int volumes[]) {
        // Every dubbing entry with a matching id is replaced. The volumes array feeds the slot 0
        // and slot 1 restore in mode 34.
        if (soundInfo == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 34);
        for (int i = 0; i < mAudioInfoList.size(); i++) {
            if (mAudioInfoList.get(i).getId() == soundInfo.getId()) {
                mAudioInfoList.set(i, soundInfo);
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(volumes);
        }
        onSaveDraft(34, true);
    }

    public void release() {

        // Clears content lists only. Both histories, the music list and the scalar state stay as
        // they are.
        mEffectInfoList.clear();
        mAudioInfoList.clear();
        mWordInfoList.clear();
        mCollageInfoList.clear();
        mStickerList.clear();
        mSoundList.clear();
        mFilterList.clear();
        mGraffitiInfoList.clear();
        mMOInfoList.clear();

    }


    public ArrayList<StickerInfo> getStickerInfo() {
        return mStickerList;
    }

    public void addSticker(StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return;
        }
        // The caller's instance is stored and attached to the step without a copy.
        onSaveStep(PROMPT_ADD, 31);
        mStickerList.add(stickerInfo);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(stickerInfo);
        }
        onSaveDraft(31, true);
    }

    public boolean deleteSticker(StickerInfo stickerInfo) {
        // Returns false only for a null sticker. A step is saved even when no sticker has the
        // given id.
        if (stickerInfo == null) {
            return false;
        }
        onSaveStep(PROMPT_DELETE, 31);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(stickerInfo);
        }
        for (int i = 0; i < mStickerList.size(); i++) {
            if (mStickerList.get(i).getId() == stickerInfo.getId()) {
                mStickerList.remove(i);
                return true;
            }
        }
        return true;
    }

    public void editSticker(StickerInfo stickerInfo, StickerInfo fromInfo) {
        if (stickerInfo == null) {
            return;
        }
        // The saved step holds clones of the stickers as they were before the edit. The clone with
        // the edited id is then swapped for fromInfo, so undo restores the caller's original
        // sticker object.
        onSaveStep(PROMPT_ADJUST, 31);
        for (int i = 0; i < mStickerList.size(); i++) {
            if (mStickerList.get(i).getId() == stickerInfo.getId()) {
                mStickerList.set(i, stickerInfo);
                break;
            }
        }
        UndoInfo info = mUndoInfoList.peekFirst();
        if (info != null) {
            info.setObject(stickerInfo);

            // Every element of the top entry's list is cast to StickerInfo, so the top entry must
            // be a mode 31 step, which the onSaveStep call just above provides.
            for (int i = 0; i < info.getList().size(); i++) {
                if (((StickerInfo) info.getList().get(i)).getId() == stickerInfo
                        .getId()) {
                    info.getList().set(i, fromInfo);
                    break;
                }
            }
        }

        onSaveDraft(31, true);
    }


    public ArrayList<WordInfo> getWordList() {
        return mWordInfoList;
    }

    public void addWordInfo(WordInfo wordInfo) {
        if (wordInfo == null) {
            return;
        }
        // A caption whose id is already stored replaces the stored one, with no undo step and no
        // draft callback. Only new ids record an add step and are stored as a copy.
        wordInfo.getCaptionObject().getListPoint();
        for (WordInfo info : mWordInfoList) {

            if (info.getId() == wordInfo.getId()) {
                mWordInfoList.set(mWordInfoList.indexOf(info), wordInfo);
                return;
            }
        }
        onSaveStep(PROMPT_ADD, 30);
        WordInfo wordInfo1 = wordInfo.copy();
        mWordInfoList.add(wordInfo1);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(wordInfo1);
        }
        onSaveDraft(30, true);
    }

    public void deleteWordInfo(WordInfo wordInfo) {
        // No null check: wordInfo must be non-null. Only the first caption with a matching id is
        // removed.
        onSaveStep(PROMPT_DELETE, 30);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(wordInfo);
        }
        for (int i = 0; i < mWordInfoList.size(); i++) {
            if (mWordInfoList.get(i).getId() == wordInfo.getId()) {
                mWordInfoList.remove(i);
                break;
            }
        }
    }

    public void editWordInfo(WordInfo wordInfo) {
        if (wordInfo == null) {
            return;
        }

        // Pushes the snapshot taken by priorSaveWordInfo, so that method must run before the
        // caption is changed. Every caption with a matching id is then replaced by the caller's
        // instance.
        addUndo(30, PROMPT_ADJUST, mWordInfoListTemp);
        for (WordInfo info : mWordInfoList) {
            if (info.getId() == wordInfo.getId()) {

                mWordInfoList.set(mWordInfoList.indexOf(info), wordInfo);
            }
        }

        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(wordInfo);
        }
        onSaveDraft(30, true);
    }


    public CollageInfo getWatermark() {
        return mWatermark;
    }

    /**
     * 添加水印
     */
    public void addWatermark(CollageInfo graffitiInfo, boolean isEnd) {
        // isEnd records the step as a replace instead of an add. The mode 10 undo treats the two
        // names differently.
        if (isEnd) {
            onSaveStep(PROMPT_REPLACE, 10);
        } else {
            onSaveStep(PROMPT_ADD, 10);
        }
        mWatermark = graffitiInfo.copy();
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(graffitiInfo.copy());
        }
    }

    public void deleteWatermark(CollageInfo logoInfo) {
        // The caller's object becomes the current watermark, while the step gets a copy. The
        // delete name makes the mode 10 undo reapply this watermark.
        onSaveStep(PROMPT_DELETE, 10);
        mWatermark = logoInfo;
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(logoInfo.copy());
        }
    }

    public void setWatermark(CollageInfo collageInfo) {
        // Sets the watermark directly without recording a step.
        mWatermark = collageInfo;
    }

    public void addGraffiti(GraffitiInfo graffitiInfo) {
        if (graffitiInfo == null) {
            return;
        }
        // The instance is stored and attached to the step as given.
        onSaveStep(PROMPT_ADD, 12);
        mGraffitiInfoList.add(graffitiInfo);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(graffitiInfo);
        }
        onSaveDraft(12, true);
    }

    public boolean isAdjust(String name) {
        // Name checks compare against the same string resources used for PROMPT_ADJUST,
        // PROMPT_REPLACE and PROMPT_DELETE, so names set through those constants match.
        return name.equals(mContext.getString(R.string.prompt_adjust));
    }

    public boolean isReplace(String name) {
        return name.equals(mContext.getString(R.string.replace));
    }

    public boolean isDelete(String name) {
        return name.equals(mContext.getString(R.string.del));

    }

    public boolean isAdd(String name) {
        // The preview_copy string used by copyCollage also counts as an add.
        return name.equals(mContext.getString(R.string.prompt_add)) || name.equals(mContext.getString(R.string.preview_copy));

    }

    public int getFactor() {
        // Muting reports 0 without changing the stored factor, so unmuting restores it.
        return mMute ? 0 : mFactor;
    }

    public void setFactor(int factor) {
        // Clamps to the range 0 to 500. For example, 650 becomes 500 and -5 becomes 0. No undo
        // step is recorded here.
        this.mFactor = Math.min(Math.max(factor, 0), MAX_FACTOR);
    }

    public void setMainEdit(boolean mainEdit) {
        // In main edit, undo also rebuilds captions, masks, collages, audio parameters and the
        // watermark on the player. Outside it, only the lists change.
        mIsMainEdit = mainEdit;
    }

    /**
     * Original-audio mix factor, 0 to 500, starting at 100. Mode 60 steps save and restore it.
     */
    private int mFactor = 100;

    private boolean mMute = false;

    public void setMute(boolean isMute) {
        this.mMute = isMute;
    }

    public boolean isMute() {
        return mMute;
    }

    private ArrayList getCloneAudioInfos() {
        // Each dubbing entry is copied with the AudioInfo copy constructor so the snapshot is
        // independent of later edits.
        ArrayList list = new ArrayList();
        for (int i = 0; i < mAudioInfoList.size(); i++) {
            list.add(new AudioInfo(mAudioInfoList.get(i)));
        }

        return list;
    }

    private ArrayList getCloneToning() {
        ArrayList list = new ArrayList();
        // Wraps a copy of the current toning in a one-element list. mToning must be set before a
        // mode 16 step.
        list.add(mToning.copy());
        return list;
    }

    private ArrayList getCloneCover() {
        ArrayList list = new ArrayList();
        // Wraps a copy of the current cover in a one-element list. mCoverInfo must be set before a
        // mode 13 step.
        list.add(mCoverInfo.copy());
        return list;
    }

    private ArrayList getCloneMusicInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mMusicList.size(); i++) {
            list.add(new SoundInfo(mMusicList.get(i)));
        }

        return list;
    }

    private ArrayList getCloneSoundInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mSoundList.size(); i++) {
            list.add(new SoundInfo(mSoundList.get(i)));
        }

        return list;
    }

    public int getThemeLast() {
        return 0;
    }

    private int mHeadTime = 0;

    public int getThemeHeader() {
        return mHeadTime;
    }

    private ArrayList getCloneCollageInfos() {
        ArrayList list = new ArrayList();
        // Copies each recorded collage with the two-argument CollageInfo constructor, passing
        // false.
        for (int i = 0; i < mCollageInfoList.size(); i++) {
            list.add(new CollageInfo(mCollageInfoList.get(i), false));
        }
        return list;
    }

    /**
     * 添加拼图，记录此时的状态，为undo做准备
     */
    public void priorSaveCollage() {
        // First half of a two-call protocol: snapshot the collages before a change, then call
        // saveCollageToUndoQueue after it so the pushed step holds the earlier state.
        mCollageListTemp = getCloneCollageInfos();
    }

    /**
     * 执行addUndo方法保存上一步状态，为undo做准备
     */
    public void saveCollageToUndoQueue(String prompt, int undoMode) {
        // Does nothing until priorSaveCollage has been called once. After that it pushes whatever
        // snapshot that call left.
        if (mCollageListTemp == null) {
            return;
        }
        addUndo(undoMode, prompt, mCollageListTemp);
    }


    private ArrayList getCloneCollageInfosReally() {
        // Snapshot of the applied collages, used by the mode 66–75 undo so its inverse can rebuild
        // the same set.
        ArrayList list = new ArrayList();
        for (int i = 0; i < mCollageInfoListReally.size(); i++) {
            list.add(new CollageInfo(mCollageInfoListReally.get(i), false));
        }
        return list;
    }

    private ArrayList getCloneWatermark() {
        // Empty when no watermark is set, rather than a list holding null.
        ArrayList list = new ArrayList();
        if (mWatermark != null) {
            list.add(mWatermark.copy());
        }
        return list;
    }

    private ArrayList getCloneWordInfos() {

        // Each caption is copied with WordInfo.copy, so the snapshot survives later edits to the
        // live captions.
        ArrayList list = new ArrayList();
        WordInfo info;
        for (int i = 0; i < mWordInfoList.size(); i++) {
            info = mWordInfoList.get(i).copy();

            list.add(info);

        }
        return list;
    }

    private ArrayList getCloneFilterInfos() {
        // Each filter is rebuilt as a new IParamDataImp with a copied lookup config, whatever
        // IMediaParam type it had.
        ArrayList list = new ArrayList();
        IParamDataImp dataImp;
        for (int i = 0; i < mFilterList.size(); i++) {
            dataImp = new IParamDataImp();
            dataImp.setFilterIndex(mFilterList.get(i).getFilterIndex());
            dataImp.setFilterSortId(mFilterList.get(i).getFilterSortId());
            dataImp.setLookupConfig(mFilterList.get(i).getLookupConfig().copy());
            list.add(dataImp);
        }
        return list;
    }

    private ArrayList getCloneStickerInfos() {

        // Each sticker is copied with StickerInfo.copy, so later edits to the live list do not
        // reach the snapshot.
        ArrayList list = new ArrayList();
        StickerInfo info;
        for (int i = 0; i < mStickerList.size(); i++) {
            info = mStickerList.get(i).copy();
            list.add(info);
        }
        return list;
    }

    private ArrayList getCloneGraffitiInfos() {
        // Uses copyAll rather than copy for graffiti items.
        ArrayList list = new ArrayList();
        for (int i = 0; i < mGraffitiInfoList.size(); i++) {
            list.add(mGraffitiInfoList.get(i).copyAll());
        }
        return list;
    }

    private ArrayList getCloneMOInfs() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mMOInfoList.size(); i++) {
            list.add(mMOInfoList.get(i).copy());

        }
        return list;
    }

    private ArrayList getCloneEffects() {
        // Each effect is copied, and its EffectsTag is rebuilt from url, name, type, NId and
        // index, so the snapshot never shares a tag with a live effect. Effects without a tag are
        // copied as they are.
        ArrayList list = new ArrayList();
        EffectInfo info;
        for (int i = 0; i < mEffectInfoList.size(); i++) {
            info = mEffectInfoList.get(i).copy();
            EffectsTag tag = (EffectsTag) info.getTag();
            if (tag != null) {
                EffectsTag effectsTag = new EffectsTag(tag.getUrl(), tag.getName(), tag.getEffectType(), tag.getNId());
                effectsTag.setIndex(tag.getIndex());
                info.setTag(effectsTag);
            }
            list.add(info);
        }
        return list;
    }

    private ArrayList getCloneScene() {
        // Copies every scene from the listener. When the tag is an ExtSceneParam, the copy gets a
        // new one with the colour, blur, path, angle and display rect copied over, so later
        // background edits do not reach the snapshot.
        List<Scene> sceneList = this.mListener.getSceneList();
        ArrayList list = new ArrayList();
        Scene scene;
        for (int i = 0; i < sceneList.size(); i++) {
            scene = sceneList.get(i).copy();
            Object tag = scene.getTag();
            if (tag instanceof ExtSceneParam) {
                ExtSceneParam expSceneParam = (ExtSceneParam) tag;
                ExtSceneParam esp = new ExtSceneParam();
                esp.setColor(expSceneParam.getColor());
                esp.setBgBlur(expSceneParam.getBgBlur());
                esp.setBgPath(expSceneParam.getBgPath());
                esp.setAngle(expSceneParam.getAngle());
                esp.setMediaShowRectF(expSceneParam.getMediaShowRectF());
                scene.setTag(esp);
            }

            list.add(scene);
        }

        return list;
    }

    /**
     * 设置外部监听,内部主要是需要回退后刷新播放器
     */
    public void setListener(OnChangeDataListener listener) {
        // Must be set before any step involving scenes is saved or any undo runs. onUndoReduction
        // returns null while it is null.
        this.mListener = listener;
    }

    public void setAsp(float asp) {
        // The step is saved before the aspect changes, so undo restores the previous value. The
        // new value is attached as the step's object.
        onSaveStep(PROMPT_ADJUST, 2);
        this.mAsp = asp;
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(asp);
        }
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene scene) {
        this.mScene = scene;
    }

    public void addBackGround(Scene mScene, byte type, Object value) {
        // A null value is treated as type 1 with Color.BLACK. The cached background defaults to
        // the same, so the first call with black records no step.
        if (value == null) {
            type = 1;
            value = Color.BLACK;
        }

        if (this.mbgInfo == null) {
            this.mbgInfo = new BackGroundInfo((byte) 1, Color.BLACK);
        }

        // Reads the inner class fields directly. The same type with an equal value is a no-op.
        if (type == this.mbgInfo.bytType
                && value.equals(this.mbgInfo.oValue)) {
            return;
        }

        // The step saves the old background. The scene and new background are then cached for a
        // later mode 8 undo.
        onSaveStep(PROMPT_ADJUST, 8);
        this.mScene = mScene;
        this.mbgInfo = new BackGroundInfo(type, value);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(mbgInfo);
        }
    }

    public BackGroundInfo getBgInfo() {
        return mbgInfo;
    }

    public void setCoverInfo(MediaCoverInfo coverInfo) {
        this.mCoverInfo = coverInfo;
    }

    public MediaCoverInfo getCoverInfo() {
        return mCoverInfo;
    }

    /**
     * 保存场景，以便undo的时候获取前一个"状态"
     */
    public void saveScene() {
        // First half of a two-call protocol for media edits: snapshot the scenes before the
        // change, then call saveMediaToUndoQueue afterwards.
        arrayList = getCloneScene();
    }

    /**
     * Scene snapshot from saveScene. It stays null until the first call and is not cleared after a
     * push.
     */
    private ArrayList arrayList = null;

    /**
     * 执行addUndo方法保存上一步状态，为undo做准备
     */
    public void saveMediaToUndoQueue(String prompt, boolean isDingge) {
        // Pushes the saved scenes as mode 37 when isDingge is set, otherwise as mode 1. Nothing
        // happens before saveScene has run.
        if (arrayList == null) {
            return;
        }

        if (isDingge) {
            addUndo(37, prompt, arrayList);
        } else {
            addUndo(1, prompt, arrayList);
        }
    }

    public void setMaskList(ArrayList<MOInfo> maskList) {
        // Each list setter empties the live list and refills it from the argument. It keeps the
        // same list instance, so lists returned earlier by the getters follow the change. A null
        // or empty argument leaves the list empty.
        mMOInfoList.clear();
        if (maskList != null && maskList.size() > 0) {
            mMOInfoList.addAll(maskList);
        }
    }

    public void setSoundList(ArrayList<SoundInfo> soundList) {
        mSoundList.clear();
        if (soundList != null && soundList.size() > 0) {
            mSoundList.addAll(soundList);
        }
    }

    public void setAudioList(ArrayList<AudioInfo> audioList) {
        mAudioInfoList.clear();
        if (audioList != null && audioList.size() > 0) {
            mAudioInfoList.addAll(audioList);
        }
    }

    public void setMusicList(ArrayList<SoundInfo> musicList) {
        mMusicList.clear();
        if (musicList != null && musicList.size() > 0) {
            mMusicList.addAll(musicList);
        }
    }

    public void setStickerList(ArrayList<StickerInfo> stickerList) {
        mStickerList.clear();
        if (stickerList != null && stickerList.size() > 0) {
            mStickerList.addAll(stickerList);
        }
    }

    public void setWordList(ArrayList<WordInfo> wordList) {
        mWordInfoList.clear();
        if (wordList != null && wordList.size() > 0) {
            mWordInfoList.addAll(wordList);
        }
    }

    /**
     * 保存文字信息，为撤销做准备
     */
    public void priorSaveWordInfo() {
        // Must be called before a caption is edited, so that editWordInfo has a snapshot to push.
        mWordInfoListTemp = getCloneWordInfos();
    }

    public void setGraffitiList(ArrayList<GraffitiInfo> graffitis) {
        mGraffitiInfoList.clear();
        if (graffitis != null && graffitis.size() > 0) {
            mGraffitiInfoList.addAll(graffitis);
        }
    }

    private void setFilterList(ArrayList<IMediaParam> filterList) {
        mFilterList.clear();
        if (filterList != null && filterList.size() > 0) {
            mFilterList.addAll(filterList);
        }
    }

    private void setEffectList(ArrayList<EffectInfo> effects) {
        mEffectInfoList.clear();
        if (effects != null && effects.size() > 0) {
            mEffectInfoList.addAll(effects);
        }
    }

    public void setCollageList(ArrayList<CollageInfo> collages) {
        // Null entries in the incoming list are skipped.
        mCollageInfoList.clear();
        if (collages != null && collages.size() > 0) {
            for (int i = 0; i < collages.size(); i++) {
                CollageInfo info = collages.get(i);
                if (info != null) {
                    mCollageInfoList.add(info);
                }
            }
        }
    }

    public void updateCollageInfoListReally(CollageInfo info) {
        // Inserts or replaces by id in the applied-collage list. Example: with ids [3, 8], an info
        // with id 8 replaces slot 1, while id 5 runs the loop to its end, leaving i equal to the
        // size, and is appended.
        if (info == null) {
            return;
        }
        int i;
        for (i = 0; i < mCollageInfoListReally.size(); i++) {
            if (mCollageInfoListReally.get(i).getId() == info.getId()) {
                mCollageInfoListReally.set(i, info);
                break;
            }
        }
        if (i >= mCollageInfoListReally.size()) {
            mCollageInfoListReally.add(info);
        }
    }

    public ArrayList<CollageInfo> getCollageList() {
        return mCollageInfoList;
    }

    public ArrayList<CollageInfo> getCollageInfoListReally() {
        return mCollageInfoListReally;
    }

    public void removeCollageInfoListReally(CollageInfo info) {
        if (info == null) {
            return;
        }
        // Removes only the first applied collage with a matching id.
        for (int i = 0; i < mCollageInfoListReally.size(); i++) {
            if (mCollageInfoListReally.get(i).getId() == info.getId()) {
                mCollageInfoListReally.remove(i);
                break;
            }
        }

    }

    public void replaceCollage(CollageInfo info, String prompt, int undoMode) {
        if (info == null) {
            return;
        }

        // The caller chooses the mode. The first collage with the same id is replaced, and the id
        // itself becomes the step's object.
        onSaveStep(prompt, undoMode);
        for (CollageInfo collageInfo : mCollageInfoList) {
            if (collageInfo.getId() == info.getId()) {
                mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), info);
                break;
            }
        }

        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info.getId());
        }
        onSaveDraft(undoMode, true);
    }

    public void copyCollage(CollageInfo info) {
        if (info == null) {
            return;
        }

        // A collage whose id is already recorded replaces the stored one without a step. A new id
        // is recorded as a mode 75 step named with the preview_copy string, which isAdd accepts.
        for (CollageInfo collageInfo : mCollageInfoList) {
            if (collageInfo.getId() == info.getId()) {
                mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), info);
                return;
            }
        }

        String resId = mContext.getResources().getString(R.string.preview_copy);
        onSaveStep(resId, 75);
        mCollageInfoList.add(info);

        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(75, true);
    }

    @Override
    public void onAddOperate(String resId, int undoCollageCopyNow, Object obj) {

    }


    public void deleteCollage(CollageInfo info) {
        if (info == null) {
            return;
        }
        // The step is saved before the removal. Only the first collage with a matching id is
        // removed.
        onSaveStep(PROMPT_DELETE, 5);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int i = 0; i < mCollageInfoList.size(); i++) {
            if (mCollageInfoList.get(i).getId() == info.getId()) {
                mCollageInfoList.remove(i);
                break;
            }
        }
    }

    public void mixCollage(CollageInfo info,
                           String resId, BlendParameters blend) {
        if (info == null) {
            return;
        }
        // Builds the object read by the mode 65 undo: slot 0 is the blend passed in, slot 1 is the
        // blend read from the collage after it is replaced, and the last slot is the collage id.
        ArrayList list = new ArrayList();
        list.add(blend);
        onSaveStep(resId, 65);
        for (CollageInfo collageInfo : mCollageInfoList) {
            if (collageInfo.getId() == info.getId()) {
                mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), info);
                list.add(info.getMediaObject().getBlendParameters());
                break;
            }
        }
        list.add(info.getId());
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(list);
        }
        onSaveDraft(65, true);
    }

    public void addCollage(CollageInfo info) {
        if (info == null) {
            return;
        }

        // A collage whose id is already recorded replaces the stored one without a step. Otherwise
        // the add is recorded, and a copy built with the two-argument constructor is attached.
        for (CollageInfo collageInfo : mCollageInfoList) {
            if (collageInfo.getId() == info.getId()) {
                mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), info);
                return;
            }
        }
        onSaveStep(PROMPT_ADD, 5);
        mCollageInfoList.add(info);

        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(new CollageInfo(info, false));
        }
        onSaveDraft(5, true);
    }


    public void setToning(IMediaParamImp toning) {
        // Only the first call has an effect. Later calls keep the toning already stored.
        if (mToning == null) {
            mToning = toning.copy();
        }
    }

    public void addToning(IMediaParamImp toning) {
        if (toning == null) {
            return;
        }
        // The step saves the previous toning, so mToning must already be set, for example by
        // setToning. Unlike most add methods, no object is attached to the step.
        onSaveStep(PROMPT_ADD, 16);
        mToning = toning.copy();
    }

    public IMediaParamImp getToning() {
        return mToning;
    }

    public void addCoverInfo(MediaCoverInfo coverInfo) {
        // With no cover yet, an empty MediaCoverInfo is created first and the step is labelled
        // add. A null cover, or one with the same path as the current one, records nothing.
        String tag = PROMPT_ADJUST;
        if (mCoverInfo == null) {
            mCoverInfo = new MediaCoverInfo();
            tag = PROMPT_ADD;
        }
        if (coverInfo == null || isSameCoverInfo(coverInfo
                .getCoverPath())) {
            return;
        }

        onSaveStep(tag, 13);
        mCoverInfo = coverInfo;
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(coverInfo);
        }
    }

    private boolean isSameCoverInfo(String path) {
        // Two null paths count as the same. Otherwise the strings are compared with equals.
        if (path == null) {
            return mCoverInfo.getCoverPath() == null;
        } else {
            return path.equals(mCoverInfo.getCoverPath());
        }
    }

    /**
     * 依次把特效添加到虚拟视频
     *
     * @param mVirtualVideo
     * @param mCollapseEffects
     */
    public static void loadEffects(VirtualVideo mVirtualVideo, ArrayList<EffectInfo> mCollapseEffects) {
        // Effects are added in list order. The try block wraps the whole loop, so the first
        // InvalidArgumentException stops the remaining effects from being added.
        if (mVirtualVideo != null && mCollapseEffects != null && mCollapseEffects.size() > 0) {
            try {
                for (EffectInfo effectInfo : mCollapseEffects) {
                    mVirtualVideo.addEffect(effectInfo);
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void onSaveDraft(int undoMode, boolean saveDraft) {
        // Every change that calls this tells the listener to refresh, provided a listener is set.
        // The mode argument does not affect the call.
        if (saveDraft&&mListener!=null) {
            mListener.onChange(true);
        }
    }
}
