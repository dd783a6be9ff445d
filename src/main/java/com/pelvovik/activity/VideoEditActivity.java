package com.pelvovik.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioNSFragment;
import com.dalrivio.music.entry.MusicContracts;
import com.dalrivio.music.entry.MusicSdkInit;
import com.dalrivio.publik.common.ReverseHandler;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.SpeedFragment;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.veflow.ui.contracts.CropContracts;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.R;
import android.graphics.RectF;
import com.alvaza.models.MediaType;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.manager.DataManager;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.MaskFragment;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.fragment.edit.WatermarkAddFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.IEditHelper;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The multi-track editor: previews the scenes on the engine, hosts the edit menu and shows each
 * menu action's panel in the panel slot; export answers "edit_result" with the video's path.
 */
public class VideoEditActivity extends BaseActivity implements VideoHandlerListener, OnEditMenuListener,
        VideoMenuHandlerListener, IEditHelper, DraftManager.OnDraftListener,
        IParamHandler, IMediaFilter, IRecordCallback, SpeedFragment.OnSpeedListener, FilterConfigFragment.OnBackOrSureListener, EditUndoHandler.OnChangeDataListener,
        DataTimeLineView.OnDataTimeLineListener {
    private static final String EXTRA_MEDIA = "extra_media", EXTRA_DRAFT = "extra_draft";
    private static final int CODE_TEMPLATE = 701;
    private final ArrayList<Scene> mSceneList = new ArrayList<>();
    private final ArrayList<PreviewPositionListener> mPositionListeners = new ArrayList<>();
    private final EditDataHandler mParamHandler = new EditDataHandler();
    private final VirtualVideo mVirtualVideo = new VirtualVideo();
    private VirtualVideoView mVirtualVideoView;
    private FrameLayout mContainer;
    private EditMenuFragment mMenuFragment;
    private Fragment mCurrentFragment;
    private DoodleView mDoodleView;
    private EditDragHandler mDragHandler;
    private WordInfoExt mCurrentWord;
    private int mCurrentIndex, mMenu;
    private float mAsp;
    private String mExportPath;
    private static final int CODE_PIP = 710;
    private CollageInfo mCurrentCollage;
    private DataTimeLineView mTimeline;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(VideoEditActivity.this).unregisterReceiver(this);
            if ("msg_export_template".equals(intent.getAction())) exportVideo(false, true);
            else exportVideo(intent.getBooleanExtra("msg_export_watermark", true) && SdkEntryVEMulti.getSdkService().getExportConfig().isWatermark(), false);
        }
    };

    // the menu's panels and screens working on the current clip
    private static final int CODE_MUSIC = 711, CODE_EXTRACT = 712;
    /** the toning of each clip the adjust panel changed */
    private final HashMap<MediaObject, IMediaParamImp> mToning = new HashMap<>();
    /** the filter panel's pick: its lookup goes onto the current clip */
    private final IParamDataImp mFilterData = new IParamDataImp() {
        @Override
        public void setLookupConfig(VisualFilterConfig config) {
            super.setLookupConfig(config);
            setClipFilter(config);
        }
    };
    /** veflow's crop screen on the current clip; its rectangle (fractions of the media) crops the clip */
    private final ActivityResultLauncher<MediaObject> mCrop = registerForActivityResult(new CropContracts(), rect -> {
        if (rect == null) return;
        MediaObject media = clip();
        media.setClipRectF(new RectF(rect.left * media.getWidth(), rect.top * media.getHeight(), rect.right * media.getWidth(), rect.bottom * media.getHeight()));
        mVirtualVideoView.refresh();
    });

    /** Opens the editor on media paths or on a saved draft (draftId > 0); the result comes back to requestCode. */
    public static void newInstance(Context context, ArrayList<String> media, int draftId, int requestCode) {
        SelectMediaActivity.start(context, new Intent(context, VideoEditActivity.class).putStringArrayListExtra(EXTRA_MEDIA, media)
                .putExtra(EXTRA_DRAFT, draftId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vemultitrack_video_edit_layout);
        mVirtualVideoView = $(R.id.vvp_video);
        mContainer = $(R.id.fl_container);
        mTimeline = $(R.id.data_timeline);
        mTimeline.setParamHandler(mParamHandler);
        mTimeline.setListener(this);
        int draftId = getIntent().getIntExtra(EXTRA_DRAFT, 0);
        ShortVideoInfoImp draft = draftId > 0 ? (ShortVideoInfoImp) SdkEntryVEMulti.queryOne(this, draftId) : null;
        List<String> media = draft != null ? null : getIntent().getStringArrayListExtra(EXTRA_MEDIA);
        if (media != null) for (String path : media) mSceneList.add(VirtualVideo.createScene().addMedia(new MediaObject(path)));
        if (draft != null) restoreDraft(draft);
        DraftManager.getInstance().setShortInfo(draft);
        DraftManager.getInstance().setListener(this);
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            public void onPlayerPrepared() { }

            public void onPlayerCompletion() { }

            public void onGetCurrentPosition(float position) {
                onPlayhead(Utils.s2ms(position));
                for (PreviewPositionListener l : new ArrayList<>(mPositionListeners)) l.onGetPosition(Utils.s2ms(position));
            }
        });
        build();
        mMenuFragment = new EditMenuFragment();
        mMenuFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment, mMenuFragment).commitNow();
        mMenuFragment.getViewLifecycleOwnerLiveData().observe(this, owner -> {
            bindMenu(mMenuFragment.getView());
            mMenuFragment.setAsp(mAsp);
        });
        LinearLayout mainMenu = $(R.id.ll_main_menu);
        for (int i = 0; i < mainMenu.getChildCount(); i++)
            mainMenu.getChildAt(i).setOnClickListener(v -> onMainMenu(Integer.parseInt((String) v.getTag())));
        $(R.id.btnExport).setOnClickListener(v -> onClickExport("msg_export"));
        $(R.id.btnExportTemplate).setOnClickListener(v -> onClickExport("msg_export_template"));
        $(R.id.btnClose_export).setOnClickListener(v -> DraftManager.getInstance().onSaveDraftAllCompulsory());
    }

    /** Each button of the menu rows (the cancel buttons have their own) goes to the menu's onMenu. */
    private void bindMenu(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) bindMenu(((ViewGroup) view).getChildAt(i));
        } else if (view.getId() != View.NO_ID && !view.hasOnClickListeners()) {
            view.setOnClickListener(v -> mMenuFragment.onMenu(v.getId()));
        }
    }

    /** A bar tab opens its menu row; the edit row edits the clip under the playhead (edit mode 1), a picture-in-picture is edited once selected. */
    private void onMainMenu(int menu) {
        mParamHandler.setEditMode(menu == EditMenuFragment.MENU_EDIT ? 1 : 0);
        mMenuFragment.onClickMenu(mMenu = menu);
    }

    /** A saved draft: its proportion, its clips as they were edited, its edit data registered again and bound to this preview once laid out (its size). */
    private void restoreDraft(ShortVideoInfoImp draft) {
        setAsp(draft.getProportionAsp());
        mSceneList.addAll(draft.getSceneList());
        draft.restoreData(this, false);
        mParamHandler.setShortVideoInfo(draft);
        mContainer.post(() -> new RestoreShortVideoHelper().restoreTemplate(this, mVirtualVideo, mVirtualVideoView, mParamHandler, mSceneList, mContainer.getWidth(), mContainer.getHeight()));
    }

    private void build() {
        mVirtualVideo.reset();
        addData(mVirtualVideo);
        mVirtualVideo.build(mVirtualVideoView);
        mParamHandler.setEditingVideoDuration(getDuration());
        int width = CoreUtils.getMetrics().widthPixels + getDuration() / 10; // 100 px a second between half-screen margins
        mTimeline.setMinimumWidth(width);
        mTimeline.setWidth(width);
        mTimeline.setIndex(-1);
    }

    /** The preview and the export get the same: the scenes, then all the edit data over them. */
    private void addData(VirtualVideo video) {
        for (Scene scene : mSceneList) video.addScene(scene);
        DataManager.loadPreview(video, mParamHandler, getCurrentPosition(), false);
    }

    /** The host's export guide decides (SdkEntryHandler), then the broadcast it answers with starts the export. */
    private void onClickExport(String action) {
        onVideoPause();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(action));
        if (action.equals("msg_export")) SdkEntryHandler.getInstance().onExportClick(this);
        else SdkEntryHandler.getInstance().onExportTemplateClick(this);
    }

    /** Exports at the picked proportion (none: the clips' own frame). */
    private void exportVideo(boolean watermark, boolean template) {
        new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            public void addData(VirtualVideo video) {
                VideoEditActivity.this.addData(video);
            }

            public void onSuccess(String path) {
                mExportPath = path;
                if (template) {
                    onTemplate(VideoEditActivity.this, new ExportInfo());
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("edit_result", path));
                finish();
            }

            public void onCancel() {
                onToast(getString(R.string.export_canceled));
            }
        }).onExport(watermark, ExportHandler.getConfig(mAsp));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MUSIC || requestCode == CODE_EXTRACT) {
            SoundInfo music = toMusic(requestCode, data, 0, 0);
            if (music != null) mParamHandler.getMusicInfoList().add(music);
            return;
        }
        if (requestCode == CODE_TEMPLATE && !TemplateMakeActivity.isEdit(data)) {
            setResult(RESULT_OK, new Intent().putExtra("edit_result", mExportPath));
            finish();
        } else if (requestCode == CODE_PIP) {
            if (resultCode == RESULT_OK && data != null) onPIPPicked(data.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT).get(0));
        } else if (mCurrentFragment != null) mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /** Shows a panel in the panel slot, over the menu. */
    public <T extends Fragment> T showFragment(T f) {
        if (mCurrentFragment != null) getSupportFragmentManager().beginTransaction().remove(mCurrentFragment).commitNow();
        getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, f).commitNow();
        $(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);
        mCurrentFragment = f;
        return f;
    }

    /** The shown panel's own back first (it takes its views off the preview and keeps or drops its change), then the slot is emptied. */
    private void closePanel() {
        if (mCurrentFragment instanceof BaseFragment) ((BaseFragment) mCurrentFragment).onBackPressed();
        hideFragment();
    }

    private void hideFragment() {
        if (mCurrentFragment != null) getSupportFragmentManager().beginTransaction().remove(mCurrentFragment).commitAllowingStateLoss();
        mCurrentFragment = null;
        $(R.id.ll_menu_fragment).setVisibility(View.GONE);
        if (mDoodleView != null) mContainer.removeView(mDoodleView);
        mDoodleView = null;
        mTimeline.invalidate(); // a panel may have added or deleted data
    }

    // VideoHandlerListener
    public EditDataHandler getParamHandler() { return mParamHandler; }
    public int getDuration() { return Utils.s2ms(mVirtualVideoView.getDuration()); }
    public int getCurrentPosition() { return Utils.s2ms(mVirtualVideoView.getCurrentPosition()); }
    public void onSeekTo(int ms, boolean live) { mVirtualVideoView.seekTo(Utils.ms2s(ms)); onPlayhead(ms); }
    public boolean isPlaying() { return mVirtualVideoView.isPlaying(); }
    public void onVideoPause() { mVirtualVideoView.pause(); }
    public VirtualVideoView getEditor() { return mVirtualVideoView; }
    public VirtualVideo getEditorVideo() { return mVirtualVideo; }
    public List<Scene> getSceneList() { return mSceneList; }
    public Scene getCurrentScene() { return mSceneList.isEmpty() ? null : mSceneList.get(mCurrentIndex); }
    public FrameLayout getContainer() { return mContainer; }
    public boolean isNoPreview() { return false; }
    public void onPreview(int type, int start, int end) { onSeekTo(start, false); mVirtualVideoView.start(); }
    public int getCurrentIndex() { return mCurrentIndex; }
    public int getSceneNum() { return mSceneList.size(); }
    public void onChangeEffectFilter() { mVirtualVideoView.refresh(); }
    public void onTransition(ArrayList<Transition> t) { }
    public void onRefresh(boolean anim) { build(); }
    public void onVideoStart() { mVirtualVideoView.start(); }
    public void onSure(boolean sure) { hideFragment(); }
    public boolean onFreeze(EffectInfo e, String n, boolean d) { return false; }
    public void onEffect(EffectInfo e, String n, int t) { mVirtualVideo.addEffect(e); }
    public void registerPositionListener(PreviewPositionListener l) { mPositionListeners.add(l); }
    public void unregisterPositionListener(PreviewPositionListener l) { mPositionListeners.remove(l); }
    public void onSpeed(boolean p, int[] t) { }
    public void freshDataGroup() { mVirtualVideoView.refresh(); }
    public void addMedia(String path) { mSceneList.add(VirtualVideo.createScene().addMedia(new MediaObject(path))); build(); }
    public boolean isCanAdd(int t) { return true; }
    public void setAsp(float a) { mAsp = a; mVirtualVideoView.setPreviewAspectRatio(a); }
    public void onKadian() { }
    public void onOriginalMixFactor() { mVirtualVideo.setOriginalMixFactor(mParamHandler.isMute() ? 0 : mParamHandler.getFactor()); }
    public boolean isBind() { return true; }
    /** The panels name the item they leave selected by its id; a caption's opens the menu's caption row on it. */
    public void onSelectData(int id) {
        mCurrentWord = null;
        for (WordInfoExt word : mParamHandler.getWordNewList()) if (word.getId() == id) mCurrentWord = word;
        if (mCurrentWord == null) return;
        mMenu = EditMenuFragment.MENU_TEXT;
        mMenuFragment.onClickModeLevel3(3, 3002);
    }
    /** The clip under the playhead (ms) is the current one; the menu, and a clip panel shown, follow it. */
    private void onPlayhead(int ms) {
        int index = 0;
        for (int end = 0; index < mSceneList.size() - 1 && ms >= (end += Utils.s2ms(mSceneList.get(index).getDuration())); ) index++;
        if (index == mCurrentIndex || mSceneList.isEmpty()) return;
        mCurrentIndex = index;
        if (mMenuFragment != null) switchScene();
        if (mParamHandler.getEditMode() == 1 && mCurrentFragment instanceof BaseFragment) ((BaseFragment) mCurrentFragment).switchScene();
    }
    public int[] getIndexTime() {
        int start = 0;
        for (int i = 0; i < mCurrentIndex; i++) start += Utils.s2ms(mSceneList.get(i).getDuration());
        return new int[]{start, start + (mSceneList.isEmpty() ? 0 : Utils.s2ms(getCurrentScene().getDuration()))};
    }

    // OnEditMenuListener: the actions that have a panel show it
    public void onCancelThree() { mCurrentWord = null; closePanel(); }
    public void onCancelFour() { closePanel(); }
    public void onCancel() { closePanel(); }
    /** The watermark panel: its back puts the watermark in the editor, its add and delete tell the watermark row. */
    public void onAddWatermark() {
        WatermarkAddFragment f = showFragment(WatermarkAddFragment.newInstance());
        f.setWatermarkListener(new WatermarkAddFragment.OnWatermarkListener() {
            public void onBack() { f.onBack(); }

            public void onAdd() { mMenuFragment.watermark(true); }

            public void onDelete() { mMenuFragment.watermark(false); }
        });
    }
    /** The watermark row's items work on the watermark panel shown; without one they open it. */
    private void onWatermarkPanel(java.util.function.Consumer<WatermarkAddFragment> action) {
        if (mCurrentFragment instanceof WatermarkAddFragment) action.accept((WatermarkAddFragment) mCurrentFragment);
        else onAddWatermark();
    }
    public void onWatermark() { onWatermarkPanel(WatermarkAddFragment::onWatermark); }
    public void onWatermarkReplace() { onWatermarkPanel(WatermarkAddFragment::onReplace); }
    public void onWatermarkPosition() { onWatermarkPanel(WatermarkAddFragment::onPosition); }
    public void onDeleteWatermark() {
        if (mCurrentFragment instanceof WatermarkAddFragment) ((WatermarkAddFragment) mCurrentFragment).onDelete();
        else if (mParamHandler.getWatermark() != null) {
            DataManager.removeWatermark(mVirtualVideo, mParamHandler.getWatermark());
            mParamHandler.setWatermark(null);
        }
        mMenuFragment.watermark(false);
    }
    /** On the selected picture-in-picture in edit mode 5, else on the current clip. */
    public void onAlpha() {
        AlphaFragment f = AlphaFragment.newInstance();
        if (mParamHandler.getEditMode() == 5) f.setPIP(mCurrentCollage);
        showFragment(f);
    }
    public void onMask() {
        MaskFragment f = MaskFragment.newInstance();
        if (mParamHandler.getEditMode() == 5) f.setCollageInfo(mCurrentCollage);
        showFragment(f);
    }
    public void onMosaic() {
        OSDFragment f = OSDFragment.newInstance();
        f.setMosaic(true);
        showFragment(f);
    }
    public void onKeying() {
        CutoutFragment f = CutoutFragment.newInstance();
        f.setObject(clip());
        showFragment(f);
    }
    public void onVolume() {
        VolumeFragment f = VolumeFragment.newInstance();
        f.setMode(1, (SoundInfo) null);
        showFragment(f);
    }
    /** Voice-over: the preview plays while the take is recorded. */
    public void onAudio() {
        showFragment(AudioFragment.newInstance()).setOnAudioListener(new AudioFragment.OnAudioListener() {
            public void onStartRecord() { onVideoStart(); }

            public void onStopRecord(boolean ok) { onVideoPause(); }
        });
    }
    public void onSoundEffects() {
        UIConfigurationVEMulti ui = SdkEntryVEMulti.getSdkService().getUIConfig();
        showFragment(SoundFragment.newInstance(ui.soundTypeUrl, ui.soundUrl));
    }
    public void onAudioDilute() {
        if (mParamHandler.getSoundList().isEmpty()) return;
        showFragment(AudioDiluteFragment.newInstance()).setSoundInfo(mParamHandler.getSoundList().get(0));
    }
    public void onNewDoodle() {
        mDoodleView = new DoodleView(this, null);
        mContainer.addView(mDoodleView, -1, -1);
        DoodleFragment f = DoodleFragment.newInstance();
        f.setDoodleView(mDoodleView);
        showFragment(f);
    }
    public void onNewText() { showCaption(null, SubtitleNewFragment.MenuType.STYLE); }
    /** The caption panel on a new caption (word null) or on the given one, at the given page. */
    private void showCaption(WordInfoExt word, SubtitleNewFragment.MenuType type) {
        UIConfigurationVEMulti ui = SdkEntryVEMulti.getSdkService().getUIConfig();
        SubtitleNewFragment f = SubtitleNewFragment.newInstance(ui.mResTypeUrl, ui.subUrl, ui.fontUrl, ui.mMinVerSub);
        f.setLlText($(R.id.ll_menu_fragment), null);
        f.setDragHandler(mDragHandler = new EditDragHandler(this, $(R.id.dragView)));
        f.setCurrentInfo(word, type, false);
        showFragment(f);
        if (word != null) mDragHandler.edit(mParamHandler.getWordNewList().indexOf(word), 3002);
    }
    /** The caption row's actions open the caption panel on the selected caption. */
    private void onCaption(SubtitleNewFragment.MenuType type) {
        if (mCurrentWord != null) showCaption(mCurrentWord, type);
    }
    public void onText() { onNewText(); }
    /** Reads the caption being edited. */
    public void onTextToSpeech() {
        if (mDragHandler == null || mDragHandler.mWordInfoExt == null) return;
        TextToSpeechFragment f = TextToSpeechFragment.newInstance();
        f.setText(null, mDragHandler.mWordInfoExt, null);
        showFragment(f);
    }
    public void onReplace() { }
    public void onSwitchPIP() { }
    /** Splits the scene under the playhead there: the first part keeps the media up to it, a copy the rest. */
    public void onSplit() {
        if (!onScene()) return;
        float position = mVirtualVideoView.getCurrentPosition(), start = 0;
        for (int i = 0; i < mSceneList.size(); start += mSceneList.get(i++).getDuration()) {
            Scene scene = mSceneList.get(i);
            if (position <= start || position >= start + scene.getDuration()) continue;
            Scene tail = scene.copy();
            for (int j = 0; j < scene.getAllMedia().size(); j++) {
                MediaObject media = scene.getAllMedia().get(j);
                float cut = media.getTrimStart() + (position - start) * media.getSpeed();
                tail.getAllMedia().get(j).setTimeRange(cut, media.getTrimEnd());
                media.setTimeRange(media.getTrimStart(), cut);
            }
            mSceneList.add(i + 1, tail);
            build();
            return;
        }
    }
    public void onEdit() { }
    public void onTransition() { }
    public void onDelete() {
        if (mMenu == EditMenuFragment.MENU_WATERMARK) onDeleteWatermark();
        else if (mParamHandler.getEditMode() == 5) onDeletePIP();
        if (!onScene() || mSceneList.size() < 2) return;
        mSceneList.remove(mCurrentIndex);
        mCurrentIndex = Math.min(mCurrentIndex, mSceneList.size() - 1);
        build();
    }
    public void onCopy() {
        if (!onScene()) return;
        mSceneList.add(mCurrentIndex + 1, getCurrentScene().copy());
        build();
    }
    /** The scene actions work on the clips only from the edit row: the other rows' items are not scenes. */
    private boolean onScene() { return mMenu == EditMenuFragment.MENU_EDIT && !mSceneList.isEmpty(); }
    /** Mutes the clip under the playhead (or the selected picture-in-picture), or gives it its sound back: the volume row shows its mix factor. */
    public void onMute() {
        MediaObject media = mParamHandler.getEditMode() == 5 ? mCurrentCollage.getMediaObject() : clip();
        media.setMixFactor(media.getMixFactor() > 0 ? 0 : 100);
        mVirtualVideoView.refresh();
    }
    public void onSpeedConventional() {
        SpeedFragment f = SpeedFragment.newInstance();
        f.setOldSpeed(clip().getSpeed());
        f.setListener(this);
        showFragment(f);
    }
    public void onPictureDuration() { }
    public void onCrop() { mCrop.launch(clip()); }
    public void onCanvasColor() { }
    public void onCanvasBlurry() { }
    public void onCanvasStyle() { }
    public void onProportion(float asp) { setAsp(asp); }
    public void onSwitchSpindle() { }
    public void onTextAnim(boolean isChecked) { onCaption(SubtitleNewFragment.MenuType.ANIM); }
    /** The extract screen on the current clip; its sound comes back as a music track (toMusic). */
    public void onExtractMusic() {
        try {
            SdkEntry.extractSound(this, clip().getMediaPath(), CODE_EXTRACT);
        } catch (InvalidArgumentException e) {
            onToast(e.getMessage());
        }
    }
    /** The app's music library; its pick comes back as a music track (toMusic). */
    public void onMusicMany() {
        MusicContracts library = MusicSdkInit.INSTANCE.getMusicContracts();
        if (library != null) startActivityForResult(library.createIntent(this, null), CODE_MUSIC);
    }
    public void onNoise() { showFragment(AudioNSFragment.newInstance()); }
    public void onVoiceChanger() { showFragment(AudioEffectFragment.newInstance()); }
    public void onIdentifyLyrics() { }
    public void onIdentifySubtitles() { }
    public void onSubtitleTemplate() { }
    public void onTemplateTextToSpeech() { }
    public void onNewSticker() { }
    public void onNewPIP() { addPIP(); }
    public void onNewFilter() { }
    public void onNewEffect() { }
    public void onNewAdjust() { }
    /** The clip reversed in its place; ReverseHandler reads the clip's start in its source from a publik tag, the reversed clip keeps the clip's own tag. */
    public void onUpsideDown() {
        Scene scene = getCurrentScene();
        MediaObject media = scene.getAllMedia().get(0);
        Object tag = media.getTag();
        com.dalrivio.publik.model.VideoOb source = new com.dalrivio.publik.model.VideoOb();
        source.rStart = media.getTrimStart();
        media.setTag(source);
        EditUndoHandler.getInstance(this).setListener(this);
        new ReverseHandler(this).reverseVideo(scene, reversed -> {
            media.setTag(tag);
            if (reversed == null) return;
            reversed.getAllMedia().get(0).setTag(tag);
            mSceneList.set(mSceneList.indexOf(scene), reversed);
            build();
        });
    }
    public void onMirrorH() { flip(1); }
    public void onMirrorV() { flip(2); }
    /** Toggles one mirror of the current scene's media: FlipType's order is none, horizontal, vertical, both (bit 1 horizontal, bit 2 vertical). */
    private void flip(int bit) {
        if (!onScene()) return;
        MediaObject media = clip();
        media.setFlipType(FlipType.values()[media.getFlipType().ordinal() ^ bit]);
        mVirtualVideoView.refresh();
    }
    public void onRotate() {
        if (!onScene()) return;
        MediaObject media = clip();
        media.setShowAngle((media.getShowAngle() + 90) % 360);
        mVirtualVideoView.refresh();
    }
    public void onRole() { }
    public void onSpeedCurve() { }
    public void onFilter() {
        UIConfigurationVEMulti ui = SdkEntryVEMulti.getSdkService().getUIConfig();
        FilterFragmentLookup f = FilterFragmentLookup.newInstance(ui.filterUrl, false);
        f.setUrl(ui.mResTypeUrl, ui.filterUrl);
        showFragment(f);
    }
    public void onAdjust() {
        FilterConfigFragment f = FilterConfigFragment.newInstance();
        f.setIMediaFilter(this);
        f.setListener(this);
        showFragment(f);
    }
    public void onBeauty() { }
    public void onLevel() { }
    public void onTextStyle() { onCaption(SubtitleNewFragment.MenuType.STYLE); }
    public void onTextFlower() { onCaption(SubtitleNewFragment.MenuType.FLOWER); }
    public void onTextAlign() { onTextStyle(); }
    public void onTextColor() { onTextStyle(); }
    /** Person cut-out (portrait segmentation) of the current clip on or off. */
    public void onCutout() {
        AnalyzerManager.getInstance().keyingSegment(clip());
        mVirtualVideoView.refresh();
    }
    public void onAnim() { }
    public void onGroupAnim() { }
    public void onInAnim() { }
    public void onOutAnim() { }
    public void onMixedMode() { }
    public CollageInfo getCurrentCollage() { return mCurrentCollage; }
    public void onFreeze() { }

    /** The first media of the current clip. */
    private MediaObject clip() { return getCurrentScene().getAllMedia().get(0); }

    /** Puts a filter on the current clip in place of its filter of the same id (the lookup, the toning). */
    private void setClipFilter(VisualFilterConfig config) {
        List<VisualFilterConfig> list = new ArrayList<>();
        for (VisualFilterConfig c : clip().getFilterList()) if (c.getId() != config.getId()) list.add(c);
        list.add(config);
        clip().changeFilterList(list);
        mVirtualVideoView.refresh();
    }

    // IParamHandler (filter panel)
    public IParamData getParamData() { return mFilterData; }

    // IMediaFilter and OnBackOrSureListener (adjust panel): the toning goes onto the current clip
    public void onStartTrackingTouch(int textId, float value) { }
    public void onProgressChanged(float value) { setClipFilter(getFilterConfig().toFilterConfig()); }
    public void onStopTrackingTouch() { setClipFilter(getFilterConfig().toFilterConfig()); }
    public IMediaParamImp getFilterConfig() { return mToning.computeIfAbsent(clip(), media -> new IMediaParamImp()); }
    public void onSure() { hideFragment(); }

    // SpeedFragment.OnSpeedListener: the speed of the current clip
    public void onChangeSpeed(float speed, boolean isEnd) {
        clip().setSpeed(speed);
        if (isEnd) build();
    }
    public void onBack(float speed) { onChangeSpeed(speed, true); hideFragment(); }
    public void onSure(float speed) { onChangeSpeed(speed, true); hideFragment(); }

    // IRecordCallback (voice and noise panels): the current clip's voice, noise level and volume; the app factor is the original sound's
    public int getNsLevel() { return clip().getMusicNsLevel(); }
    public int getMICFactor() { return clip().getMixFactor(); }
    public int getAppFactor() { return mParamHandler.getFactor(); }
    public void setNsLevel(int nsLevel) { clip().setMusicNsLevel(nsLevel); }
    public void setMICFactor(int factor) { clip().setMixFactor(factor); }
    public void setAppFactor(int factor) { mParamHandler.setFactor(factor); onOriginalMixFactor(); }
    public void setFilterType(MusicFilterType filterType, int index) { clip().setMusicFilterType(filterType, clip().getPitch()); }

    // EditUndoHandler.OnChangeDataListener (ReverseHandler saves the scenes for undo)
    public void onChange(boolean needRefresh) { if (needRefresh) build(); }
    public void setSceneList(ArrayList<Scene> sceneList) { mSceneList.clear(); mSceneList.addAll(sceneList); build(); }
    public void onUndoReduction(int type, boolean isUndo) { }
    public void onWaterMarkUndo(com.dalrivio.publik.model.CollageInfo collageinfo) { }
    public void onDubUndo(int volume) { }
    public void onToningUndo(IMediaParamImp toning) { }
    public void onFilterUndo() { }
    public void onFreshCover(String path) { }

    // VideoMenuHandlerListener
    public EditMenuFragment getMenuFragment() { return mMenuFragment; }
    public int onBack() { return mMenuFragment.onBackPressed(); }
    public void loadMenu(boolean addTag) { mMenuFragment.fresh(); }
    public void onLevelMenu(int level, int from) { mMenuFragment.setCurrentLevel(level); }
    public void onLevelMenu(int level) { mMenuFragment.setCurrentLevel(level); }
    /** Selects the picture-in-picture with this id: edit mode 5, its menu row. */
    public void onSelectPIP(int pipType) {
        mCurrentCollage = null;
        for (CollageInfo c : mParamHandler.getCollageList()) if (c.getId() == pipType) mCurrentCollage = c;
        if (mCurrentCollage == null) return;
        mParamHandler.setEditMode(5);
        mMenu = EditMenuFragment.MENU_PIP;
        mMenuFragment.onClickModeLevel3(5, 0);
        mMenuFragment.editPIPEnabled(mCurrentCollage);
        mTimeline.setId(pipType);
    }
    /** Takes the selected picture-in-picture off the editor; the menu goes back to the picture-in-picture row. */
    public void onDeletePIP() {
        if (mCurrentCollage == null) return;
        mParamHandler.getCollageList().remove(mCurrentCollage);
        mCurrentCollage = null;
        mParamHandler.setEditMode(0);
        build();
        mMenuFragment.onClickMenu(EditMenuFragment.MENU_PIP);
    }

    // DataTimeLineView.OnDataTimeLineListener: a tap on a picture-in-picture's span selects it, elsewhere ends the selection (the picture-in-picture row)
    public ThumbHorizontalScrollView getScroll() { return $(R.id.timeline_scroll); }
    public void onClick() {
        mCurrentCollage = null;
        mParamHandler.setEditMode(0);
        mMenuFragment.onClickMenu(mMenu = EditMenuFragment.MENU_PIP);
    }
    public void onClickPIP(TimeDataInfo info) { if (info.getType() == 5) onSelectPIP(info.getId()); }
    public void addEffect() { }
    public void addFilter() { }
    public void addAdjust() { }
    public void addFreeze() { }
    public void release() { mVirtualVideoView.cleanUp(); }
    public void switchScene() { mMenuFragment.switchScene(); }
    public void onProportion() { }
    public void addText() { onNewText(); }
    public void addSticker() { }
    /** Picks a picture or video for a new picture-in-picture. */
    public void addPIP() { SelectMediaActivity.replaceMedia(this, 0, false, CODE_PIP); }
    /** The picked media over the main track: half the frame wide at its own proportion, centred, from the playhead to the end (a video for its length), selected. */
    private void onPIPPicked(String path) {
        MediaObject media = new MediaObject(path), first = mSceneList.get(0).getAllMedia().get(0);
        float height = Math.min(1, 0.5f * (mAsp > 0 ? mAsp : first.getWidth() * 1f / first.getHeight()) * media.getHeight() / media.getWidth());
        media.setShowRectF(new RectF(0.25f, 0.5f - height / 2, 0.75f, 0.5f + height / 2));
        float from = Utils.ms2s(getCurrentPosition()), end = Utils.ms2s(getDuration());
        media.setTimelineRange(from, media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE ? end : Math.min(end, from + media.getDuration()));
        CollageInfo info = new CollageInfo(media, Utils.fixThumb(this, media));
        mParamHandler.getCollageList().add(info);
        build();
        onSelectPIP(info.getId());
    }
    public void addDoodle() { onNewDoodle(); }
    public void onEditText(boolean isText) { }
    public void addKeyframe() { }
    public void transition(float duration, Transition transition) { }
    public void pauseAudio() { }
    public void onReset() { }

    // IEditHelper
    public void addMedia(Context context, UIConfigurationVEMulti ui, int requestCode, int editType) {
        SelectMediaActivity.selectMedia(context, 0, requestCode);
    }

    /** Template making works on the draft DraftManager holds: this editor's media. */
    public void onTemplate(Activity context, ExportInfo info) {
        if (DraftManager.getInstance().getShortVideoInfoImp() == null) {
            ArrayList<String> media = new ArrayList<>();
            for (Scene s : mSceneList) media.add(s.getAllMedia().get(0).getMediaPath());
            ShortVideoInfoImp draft = new ShortVideoInfoImp("draft_" + System.currentTimeMillis(), media);
            MediaObject first = mSceneList.get(0).getAllMedia().get(0);
            draft.setProportionAsp(mAsp > 0 ? mAsp : first.getWidth() * 1f / first.getHeight());
            DraftManager.getInstance().setShortInfo(draft);
        }
        TemplateMakeActivity.newInstance(context, info, CODE_TEMPLATE);
    }

    public void onCover(Activity context, int editType, float asp, MediaCoverInfo info) { }
    /** The music library's pick (CODE_MUSIC) or the extracted sound (CODE_EXTRACT) as a music track over the whole video; null when none came back. */
    public SoundInfo toMusic(int requestCode, Intent data, int editType, int musicType) {
        if (data == null) return null;
        ArrayList<String> picked = new MusicContracts().parseResult(RESULT_OK, data);
        String path = requestCode == CODE_EXTRACT ? data.getStringExtra("edit_result") : picked.isEmpty() ? null : picked.get(0);
        if (path == null) return null;
        SoundInfo music = new SoundInfo();
        music.setName(new File(path).getName());
        music.setPath(path);
        return music;
    }

    // DraftManager.OnDraftListener
    public int getWidth() { return mVirtualVideoView.getVideoWidth(); }
    public int getHeight() { return mVirtualVideoView.getVideoHeight(); }
    public List<Scene> getScene() { return mSceneList; }
    public EditDataHandler getHandler() { return mParamHandler; }
    public void onEnd() {
        DraftManager.getInstance().onExit();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != null) closePanel();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mVirtualVideoView.cleanUp();
        super.onDestroy();
    }
}
