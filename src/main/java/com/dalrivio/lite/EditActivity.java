/*
 * Builds one scene per media path in the intent plus an optional passed scene, previews them in
 * the VirtualVideoView through onRefresh, and hosts the panel EXTRA_TOOL picks. Panels call back
 * through the handler interfaces: most calls change the media of every scene (toning, speed,
 * voice) or the scene list and mEffects, and some then rebuild the preview. Player events fan out
 * to the registered position listeners in milliseconds. On sure the player pauses before export,
 * and addData fills a video from the scenes, the lookup and the effects.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.IEditPreviewHandler;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.fragment.DurationFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.SpeedFragment;
import com.dalrivio.publik.fragment.TransitionFragment;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor screen of the lite tools: the picked media (or the scene handed over, as split screen does) previewed on the engine, one publik panel per tool. The panel's
 * sure exports through ExportHandler, which answers "edit_result"; back answers RESULT_CANCELED.
 */
public class EditActivity extends BaseActivity implements IVideoEditorHandler, IParamHandler, IMediaFilter, IEffectHandler,
        VideoHandleListener, IEditPreviewHandler, EditUndoHandler.OnChangeDataListener,
        SpeedFragment.OnSpeedListener, FilterConfigFragment.OnBackOrSureListener, IRecordCallback, ExportHandler.ExportCallBack {
    /**
     * Intent key of the tool; any value besides the TOOL_ constants, the default 0 included,
     * leaves the panel container empty.
     */
    public static final String EXTRA_TOOL = "edit_tool";
    public static final int TOOL_TONING = 1, TOOL_EFFECT = 2, TOOL_FILTER = 3, TOOL_SPEED = 4, TOOL_DURATION = 5, TOOL_TRANSITION = 6, TOOL_SOUND_EFFECT = 7;
    /**
     * Preview video, rebuilt from mScenes by onRefresh; the effects panel edits it too.
     */
    private final VirtualVideo mVideo = new VirtualVideo();
    private VirtualVideoView mPlayer;
    private FrameLayout mContainer;
    /**
     * Not final: setSceneList swaps the whole list, and the next onRefresh builds from the new
     * one.
     */
    private ArrayList<Scene> mScenes = new ArrayList<>();
    private final IParamDataImp mParamData = new IParamDataImp();
    private final IMediaParamImp mToning = new IMediaParamImp();
    /**
     * Replaced by a copy on each update, so the list a panel passes in is not kept.
     */
    private ArrayList<EffectInfo> mEffects = new ArrayList<>();
    private final List<EditorPreivewPositionListener> mPositionListeners = new ArrayList<>();
    /**
     * Width over height of the first media with a known height, so 1920×1080 gives 1.78; stays 0
     * when none has one, unless setAsp sets it.
     */
    private float mAsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_edit);
        mPlayer = $(R.id.epvPreview);
        mContainer = $(R.id.rlPreview);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST);
        // A missing list counts as empty, so an intent with only a scene still works.
        for (String path : paths != null ? paths : Collections.<String>emptyList()) {
            MediaObject media = new MediaObject(this, path);
            mScenes.add(VirtualVideo.createScene().addMedia(media));
            if (mAsp == 0 && media.getHeight() > 0) mAsp = media.getWidth() / (float) media.getHeight();
        }
        // The handed-over scene comes after the media scenes.
        Scene scene = getIntent().getParcelableExtra(SdkEntry.EXTRA_SCENE);
        if (scene != null) mScenes.add(scene);
        EditUndoHandler.getInstance(this).setListener(this);
        mPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // Each callback loops over a copy, so a listener may unregister itself while being
            // called.
            public void onPlayerPrepared() { for (EditorPreivewPositionListener l : new ArrayList<>(mPositionListeners)) l.onEditorPrepred(); }

            public boolean onPlayerError(int what, int extra) { return false; }

            public void onPlayerCompletion() { for (EditorPreivewPositionListener l : new ArrayList<>(mPositionListeners)) l.onEditorPreviewComplete(); }

            public void onGetCurrentPosition(float position) {
                // Player positions are in seconds; listeners get milliseconds for both position
                // and duration.
                for (EditorPreivewPositionListener l : new ArrayList<>(mPositionListeners)) l.onEditorGetPosition(Utils.s2ms(position), getDuration());
            }
        });
        // Builds the first preview before the panel attaches, without starting playback.
        onRefresh(false);
        $(R.id.btnLeft).setOnClickListener(v -> onBack());
        $(R.id.btnRight).setOnClickListener(v -> onSure());
        Fragment panel = panel(getIntent().getIntExtra(EXTRA_TOOL, 0));
        // commitNow attaches the panel synchronously, so it exists before onCreate returns.
        if (panel != null) getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, panel).commitNow();
    }

    private Fragment panel(int tool) {
        UIConfiguration ui = BaseSdkEntry.getSdkService().getUIConfig();
        switch (tool) {
            case TOOL_TONING:
                FilterConfigFragment toning = FilterConfigFragment.newInstance();
                toning.setIMediaFilter(this);
                toning.setListener(this);
                return toning;
            case TOOL_EFFECT:
                return EffectsFragment.newInstance(ui.mResTypeUrl, ui.specialEffectsUrl, false, false);
            case TOOL_FILTER:
                FilterFragmentLookup filter = FilterFragmentLookup.newInstance(ui.filterUrl, false);
                filter.setUrl(ui.mResTypeUrl, ui.filterUrl);
                return filter;
            case TOOL_SPEED:
                SpeedFragment speed = SpeedFragment.newInstance();
                // The panel starts from normal speed, whatever the media speed is.
                speed.setOldSpeed(1f);
                speed.setListener(this);
                return speed;
            case TOOL_DURATION:
                DurationFragment duration = DurationFragment.newInstance();
                // Only the first scene is handed over, so this tool needs at least one scene; with
                // none, get(0) throws IndexOutOfBoundsException.
                duration.setScene(mScenes.get(0));
                return duration;
            case TOOL_TRANSITION:
                TransitionFragment transition = new TransitionFragment();
                transition.setUrl(ui.mResTypeUrl, ui.transitionUrl);
                // Tells the panel how many scenes there are, one transition slot each.
                transition.setSceneCount(mScenes.size());
                return transition;
            case TOOL_SOUND_EFFECT:
                return AudioEffectFragment.newInstance();
            default:
                return null;
        }
    }

    /**
     * The player works in seconds; these methods convert to and from milliseconds with Utils.
     */
    public int getCurrentPosition() { return Utils.s2ms(mPlayer.getCurrentPosition()); }
    public int getDuration() { return Utils.s2ms(mPlayer.getDuration()); }
    public VirtualVideoView getEditor() { return mPlayer; }
    public VirtualVideo getEditorVideo() { return mVideo; }
    public boolean isPlaying() { return mPlayer.isPlaying(); }
    public void pause() { mPlayer.pause(); }
    public void start() { mPlayer.start(); }
    public void seekTo(int msec) { mPlayer.seekTo(Utils.ms2s(msec)); }

    public void onBack() {
        // The caller sees RESULT_CANCELED and nothing is exported.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /** the voice effect panel's sure and cancel both press back: the screen stays (its save exports, its left button leaves) */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioEffectFragment) return;
        onBack();
    }

    public void onSure() {
        // Playback pauses first; with no known aspect, a ratio of 1 is used.
        pause();
        new ExportHandler(this, this).onExport(mAsp > 0 ? mAsp : 1, false);
    }

    public void addData(VirtualVideo video) {
        // With a lookup filter chosen, each scene is copied and the lookup appended to the copy's
        // media, so the preview scenes keep their own filter lists; without one the scenes are
        // added as they are.
        VisualFilterConfig lookup = mParamData.getLookupConfig();
        for (Scene scene : mScenes) {
            Scene s = lookup != null ? scene.copy() : scene;
            if (lookup != null) for (MediaObject m : s.getAllMedia()) m.getFilterList().add(lookup);
            video.addScene(s);
        }
        // Effects follow the scenes, in panel order.
        for (EffectInfo effect : mEffects) video.addEffect(effect);
    }

    public void onCancel() { onToast(R.string.veliteuisdk_preview_error); }

    public void registerEditorPostionListener(EditorPreivewPositionListener listener) { mPositionListeners.add(listener); }
    public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) { mPositionListeners.remove(listener); }
    public IParamData getParamData() { return mParamData; }

    // toning panel: the values go onto every media as one filter config
    public void onStartTrackingTouch(int textId, float value) {}
    /**
     * Each slider move re-applies the toning at once.
     */
    public void onProgressChanged(float value) { applyToning(); }
    public void onStopTrackingTouch() { applyToning(); }
    public IMediaParamImp getFilterConfig() { return mToning; }

    private void applyToning() {
        VisualFilterConfig c = mToning.toFilterConfig();
        // Every media gets a one-item list holding the current toning config.
        for (Scene scene : mScenes) for (MediaObject m : scene.getAllMedia()) m.changeFilterList(Collections.singletonList(c));
    }

    // effects panel
    public VirtualVideoView getPlayer() { return mPlayer; }
    public VirtualVideo getSnapVideo() { return mVideo; }
    public ArrayList<EffectInfo> getEffectInfos() { return mEffects; }
    public MediaObject getReverseMediaObjcet() { return null; }

    public void updateEffects(ArrayList<EffectInfo> list) {
        // Clears, re-adds and pushes the effects to the player, then keeps a copy for
        // getEffectInfos and addData.
        mVideo.clearEffects(mPlayer);
        for (EffectInfo e : list) mVideo.addEffect(e);
        mVideo.updateEffects(mPlayer);
        mEffects = new ArrayList<>(list);
    }

    public void updateEffectsReload(ArrayList<EffectInfo> list, int ms) {
        updateEffects(list);
        // The effects are re-applied before the seek to ms.
        seekTo(ms);
    }

    public void onEffectSure(ArrayList<EffectInfo> list) {
        // The confirmed list is stored before export so that addData includes it.
        mEffects = new ArrayList<>(list);
        onSure();
    }

    public void onEffectBackToMain() { onBack(); }
    public List<Scene> getSceneList() { return mScenes; }

    // transition panel: one transition after each scene
    public void onTransitionChanged(ArrayList<Transition> list, boolean applyToAll) {
        // Transition i goes to scene i; with 3 scenes and 2 transitions the third scene keeps its
        // own, and extra transitions are dropped.
        for (int i = 0; i < list.size() && i < mScenes.size(); i++) mScenes.get(i).setTransition(list.get(i));
    }

    public void onTransitionDurationChanged(float duration, boolean applyToAll) {
        // Only scenes that already have a transition take the new duration.
        for (Scene scene : mScenes) if (scene.getTransition() != null) scene.getTransition().setDuration(duration);
    }

    // speed panel
    public void onChangeSpeed(float speed, boolean isEnd) {
        // The speed goes to every media at once, but the preview is rebuilt only when isEnd is
        // true.
        for (Scene scene : mScenes) for (MediaObject m : scene.getAllMedia()) m.setSpeed(speed);
        if (isEnd) onRefresh(false);
    }

    public void onBack(float speed) {
        // Back still applies the speed and rebuilds the preview before the screen closes as
        // canceled.
        onChangeSpeed(speed, true);
        onBack();
    }

    public void onSure(float speed) {
        // Sure applies the speed without a rebuild, then exports.
        onChangeSpeed(speed, false);
        onSure();
    }

    // voice effect panel: the picked voice on every media
    private int mNsLevel, mMICFactor, mAppFactor;

    /**
     * Voice panel values, kept here only for the panel to read back.
     */
    public int getNsLevel() { return mNsLevel; }
    public int getMICFactor() { return mMICFactor; }
    public int getAppFactor() { return mAppFactor; }
    public void setNsLevel(int nsLevel) { mNsLevel = nsLevel; }
    public void setMICFactor(int factor) { mMICFactor = factor; }
    public void setAppFactor(int factor) { mAppFactor = factor; }

    public void setFilterType(MusicFilterType filterType, int index) {
        // Each media keeps its own pitch; only the filter type changes.
        for (Scene scene : mScenes) for (MediaObject m : scene.getAllMedia()) m.setMusicFilterType(filterType, m.getPitch());
    }

    // undo steps restore into the scenes and the engine video
    public void onChange(boolean needRefresh) { if (needRefresh) onRefresh(false); }

    public void onRefresh(boolean seekPlay) {
        // Reset first so re-adding the scenes does not pile them onto the old ones.
        mVideo.reset();
        for (Scene scene : mScenes) mVideo.addScene(scene);
        try {
            // A build error becomes a toast, so a bad scene leaves the screen open.
            mVideo.build(mPlayer);
        } catch (Exception e) {
            onToast(R.string.veliteuisdk_preview_error);
        }
        if (seekPlay) start();
    }

    public void setAsp(float v) { mAsp = v; }
    public void setSceneList(ArrayList<Scene> sceneList) { mScenes = sceneList; }

    /**
     * Playback resumes only if it was playing.
     */
    public void onSeekTo(int seek, boolean playing) {
        seekTo(seek);
        if (playing) start();
    }

    /**
     * These undo hooks have nothing to restore on this screen and do nothing.
     */
    public void onUndoReduction(int type, boolean isUndo) {}
    public void onWaterMarkUndo(CollageInfo collageinfo) {}
    public void onDubUndo(int volume) {}
    public FrameLayout getContainer() { return mContainer; }
    public void onToningUndo(IMediaParamImp toning) {}
    public void onFilterUndo() {}
    public void onFreshCover(String path) {}
}
