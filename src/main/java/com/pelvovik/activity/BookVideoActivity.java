/*
 * Runs the editor for a paged video built from a template, where each page is one Scene in
 * mSceneList and the timeline is those scenes in list order. init prepares the scene list, an
 * optional ending clip and a page-turn transition in the background. loadVideo then builds the
 * VirtualVideo, and the first onPlayerPrepared schedules restoreTemplateAsync, which restores
 * captions into mDataHandler and builds the video again. Adding, deleting or turning pages edits
 * mSceneList and the handler's time-based items, rebuilds through onRefresh, and plays a short
 * muted preview window around the page boundary; onProgress ends that window. The result is
 * returned to the caller as an exported file path, a saved draft id, or a cancel.
 */
package com.pelvovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.pelvovik.R;
import com.pelvovik.adapter.PageAdapter;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.handler.BookDragHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.PreviewListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.TransitionManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.PageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.edit.EditAllDragView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.DialogVEMultiUtils;
import com.pelvovik.utils.GlideCacheUtil;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.viewmodel.BookViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.WatermarkEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * description ：书单视频编辑页
 */
public class BookVideoActivity extends BaseActivity implements VideoHandlerListener {
    /**
     * Delay in ms that resetTemplate waits before it starts restoring the template after the first
     * prepare.
     */
    private static final long DELAY = 500L;

    /**
     * Holds the playing flag; onVideoStart and onVideoPause set it, and initViewModel observes it
     * to swap the play button icon.
     */
    private final BookViewModel mBookViewModel = new BookViewModel();
    private VirtualVideoView mVirtualVideoView;
    /**
     * Timeline model; loadVideo resets and refills it from mSceneList and mDataHandler on every
     * rebuild, and onDestroy releases it and sets it to null.
     */
    private VirtualVideo mVirtualVideo = new VirtualVideo();
    private FrameLayout mLlContainer;
    /**
     * Holds the captions, caption templates, stickers, filters, effects, music and collages; their
     * start and end times are in ms on the whole timeline, so page edits must shift them.
     */
    private EditDataHandler mDataHandler;
    /**
     * Drag view for one caption, shown while the subtitle menu is open; mDragAllView is shown
     * instead whenever the menu closes.
     */
    private EditDragView mDragView;
    private EditDragHandler mDragHandler;
    /**
     * Shows all captions of the current page; mBookDragHandler binds it to that page's time range
     * through setData.
     */
    private EditAllDragView mDragAllView;
    private BookDragHandler mBookDragHandler;
    private PreviewFrameLayout mPreview;
    private ImageView mBtnStart;

    /**
     * Set only when an export succeeds, just before the activity finishes with that path.
     */
    private String mExportPath = null;
    /**
     * Created on first use in showLoading and reused afterwards.
     */
    private LoadingDialog mLoadingDialog;
    private PageAdapter mPageAdapter;
    /**
     * Created lazily by addWord or editWord, then shared by both and bound once to the menu
     * container and mDragHandler.
     */
    private SubtitleNewFragment mSubtitleNewFragment;
    private TextView mBtnPreviousPage;
    private TextView mBtnNextPage;
    /**
     * Fragment currently shown in the menu container, or null once hideFragment's animation has
     * finished.
     */
    private BaseFragment mCurrentFragment;
    private TextView mTvShowPage;
    private Button mBtnDeletePage;
    private Button mBtnAddPage;

    /**
     * Set true after init's background work, so that the first onPlayerPrepared starts the
     * template restore; it is cleared there, so later rebuilds don't restore again.
     */
    private boolean mIsFirstBuild = false;
    /**
     * Sdcard copy of the bundled ending clip, written only when the file is not there yet.
     */
    private String mEndingPath;
    /**
     * Pages in timeline order; a page's time range is the sum of the durations before it. The data
     * handler listener and the draft listener hand this same list out.
     */
    private final ArrayList<Scene> mSceneList = new ArrayList<>();
    /**
     * Preview aspect ratio read from the template in init and applied to both the preview frame
     * and the video view.
     */
    private float mAspectRatio;
    /**
     * Page-turn transition loaded in init; it stays null when loading reports an error, and then
     * added pages get no transition.
     */
    private Transition mTransitionInfo;
    private int mModifyModel = 0;//修改的模式取值：1添加 2删除
    private int mModifyIndex = 0;//修改的索引
    /**
     * Timeline length in ms with the deleted page removed; only the delete branch of
     * onClickModifyPage sets it, and the playhead check after the rebuild compares against it.
     */
    private int mMaxDuration = 0;

    /**
     * Draft id read back in onDraft and returned to the caller under "draft_edit".
     */
    private int mId;

    /**
     * Registered only for the custom export guide; a "msg_export" broadcast starts the export. The
     * watermark is kept only when both the extra (default true) and the export config ask for it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "msg_export")) {
                boolean export = intent.getBooleanExtra("msg_export_watermark", true);
                // Unregisters itself first, so the receiver fires once per export click and a
                // repeated broadcast cannot start a second export.
                LocalBroadcastManager.getInstance(BookVideoActivity.this).unregisterReceiver(mReceiver);
                VideoConfig config = getVideoConfig();
                ExportConfigurationVEMulti export_configuration = SdkEntryVEMulti.getSdkService().getExportConfig();
                exportVideo(export && export_configuration.isWatermark(), config);
            }
        }
    };

    /**
     * True while a page-turn preview window plays; the play button, page taps, page label, add or
     * delete page and back presses are ignored while it is set.
     */
    private boolean mIsPreview = false;
    /**
     * Time in ms at which onProgress stops the preview window (the end argument of onPreview).
     */
    private int mPreviewDuration = 0;
    /**
     * Time in ms that onProgress seeks back to once the preview window ends (the start argument of
     * onPreview).
     */
    private int mCurrentTime = 0;
    /**
     * Position listeners keyed by hash code; all of them get positions, and those that are also
     * PreviewListener additionally get prepared, completion and play/pause events.
     */
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();

    /**
     * 数据变化的回调
     */
    private final EditDataHandler.OnChangeDataListener mOnChangeDataListener = new EditDataHandler.OnChangeDataListener() {
        @Override
        public FrameLayout getContainer() {
            return mLlContainer;
        }

        @Override
        public int getCurrentTime() {
            // The view reports seconds; Utils.s2ms gives the handler ms, matching the times its
            // items are stored in.
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }

        @Override
        public VirtualVideoView getEditor() {
            return mVirtualVideoView;
        }

        @Override
        public VirtualVideo getEditorVideo() {
            return mVirtualVideo;
        }

        @Override
        public List<Scene> getSceneList() {
            return mSceneList;
        }

        @Override
        public void onRefresh(boolean isUp) {
            // Any data change rebuilds the whole video and returns to the current position; isUp
            // is not used.
            BookVideoActivity.this.onRefresh();
        }

        @Override
        public void onSeekTo(int time, boolean positive) {
            BookVideoActivity.this.onSeekTo(time, positive);
        }

        @Override
        public boolean isMenuShow() {
            // Always false, so the handler never treats a menu as open for this screen.
            return false;
        }

        // This and the callbacks below do nothing on this screen.
        @Override
        public void onChange(boolean add) {

        }

        @Override
        public void onFreshCover() {

        }

        @Override
        public void onSelectData(int index) {

        }

        @Override
        public void onUndoReduction(int type, boolean isUndo) {

        }

        @Override
        public void pipInvalidate() {

        }

        @Override
        public void setAsp(float asp) {

        }

        @Override
        public void setSceneList(ArrayList<Scene> sceneList) {

        }

        @Override
        public void updateDate(TimeDataInfo timeDataInfo, int index) {

        }
    };

    /**
     * 进行模板的恢复
     */
    private void restoreTemplateAsync() {
        // restoreTemplate fills mDataHandler and mSceneList in onBackground; onEnd then rebinds
        // animations and scenes, updates the page views and rebuilds the video.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // The container size is the frame that restored captions are laid out against, so
                // the container must already be laid out for these to be nonzero.
                int width = mLlContainer.getWidth();
                int height = mLlContainer.getHeight();

                RestoreShortVideoHelper restoreShort = new RestoreShortVideoHelper();
                restoreShort.restoreTemplate(BookVideoActivity.this,
                        mVirtualVideo, mVirtualVideoView, mDataHandler, mSceneList, width, height);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Restored in and out animations must be registered with TemplateUtils before
                // setAnim applies them; captions with neither are skipped.
                List<WordInfoExt> list = mDataHandler.getWordNewList();
                for (WordInfoExt wordInfoExt : list) {
                    AnimInfo recoverInAnim = wordInfoExt.getRecoverInAnim();
                    AnimInfo recoverOutAnim = wordInfoExt.getRecoverOutAnim();
                    if (recoverInAnim == null && recoverOutAnim == null) {
                        continue;
                    }

                    if (recoverInAnim != null) {
                        TemplateUtils.registeredAnim(recoverInAnim);
                    }

                    if (recoverOutAnim != null) {
                        TemplateUtils.registeredAnim(recoverOutAnim);
                    }

                    wordInfoExt.setAnim(recoverInAnim, recoverOutAnim, wordInfoExt.getAnimGroup());
                }

                for (Scene scene : mSceneList) {
                    //重新绑定scene
                    for (WordInfoExt wordInfoExt : mDataHandler.getWordNewList()) {
                        // Only bound items whose stored scene identifier equals this scene's
                        // identifier are attached again to the live Scene object, so later page
                        // copies and deletes can find them.
                        if (wordInfoExt.isBindScene() && wordInfoExt.getIdentifierScene().equals(scene.identifier)) {
                            wordInfoExt.setApplyScene(scene, true);
                        }
                    }

                    for (WordTemplateInfo templateInfo : mDataHandler.getWordTemplateList()) {
                        if (templateInfo.isBindScene() && templateInfo.getIdentifierScene().equals(scene.identifier)) {
                            templateInfo.setApplyScene(scene, true);
                        }
                    }
                }

                // Order matters: the page strip and page 0's time range are set up first, then the
                // video is built again with the restored captions, and only then is the loading
                // dialog dismissed.
                showModifyPage();
                showTurnPage(0, true);
                loadVideo();
                hideLoading();
            }
        });
    }

    /**
     * 添加操作数据源
     *
     * @param virtualVideo
     */
    private void addDataSource(VirtualVideo virtualVideo) {
        // Scenes are added in list order, so a list index is also the page's position on the
        // timeline, which getIndex and getIndexTime rely on.
        for (Scene scene : mSceneList) {
            virtualVideo.addScene(scene);
        }

        AnalyzerManager.getInstance().extraMedia(mSceneList, false);

        // Each music entry gets its line and trim times set to zero and repeat enabled before
        // loading; onDraft instead spans the music over the whole duration before saving.
        List<SoundInfo> musicList = mDataHandler.getMusicInfoList();
        for (SoundInfo music : musicList) {
            music.setLineTime(0, 0);
            music.setTrimTime(0, 0);
            music.getMusic().setEnableRepeat(true);
        }

        // Adds the handler's captions, effects and other items to the given video; ExportHandler
        // calls this method through addData, so the export uses the same sources as the preview.
        DataManager.loadPreview(virtualVideo, mDataHandler, 0, false);
    }

    /**
     * 添加文字
     */
    private void addWord() {
        // Saves the caption currently being dragged before the menu switches to adding a new one.
        mDragHandler.onSave();

        mDragView.setVisibility(View.VISIBLE);
        mDragAllView.setVisibility(View.GONE);

        // The fragment is built from the SDK UI config URLs and bound to the menu container and
        // mDragHandler only once; later calls reuse it.
        if (mSubtitleNewFragment == null) {

            UIConfigurationVEMulti uiConfigurationVEMulti = SdkEntryVEMulti.getSdkService().getUIConfig();
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(uiConfigurationVEMulti.mResTypeUrl, uiConfigurationVEMulti.subUrl, uiConfigurationVEMulti.fontUrl, uiConfigurationVEMulti.mMinVerSub);
            mSubtitleNewFragment.setLlText($(R.id.ll_menu_fragment), null);
            mSubtitleNewFragment.setDragHandler(mDragHandler);
        }

        changeFragment(mSubtitleNewFragment);
    }

    /**
     * 显示fragment
     *
     * @param f
     */
    private void changeFragment(BaseFragment f) {
        // A null fragment leaves the current menu as it is.
        if (null == f) {
            return;
        }


        FragmentManager fm = getSupportFragmentManager();
        // Hides the previous fragment so only one is visible in the shared container;
        // commitAllowingStateLoss still commits if the state has been saved, though that change
        // can then be lost on restore.
        if (mCurrentFragment != null) {
            fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }

        // A fragment is added to the container on first use and only shown on later calls.
        if (!f.isAdded()) {
            fm.beginTransaction().add(R.id.ll_menu_fragment, f).show(f).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(f).commitAllowingStateLoss();
        }

        //显示操作框
        findViewById(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);

        // Slides the menu in from the bottom; hideFragment plays the matching slide-out.
        final Animation alphats = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        findViewById(R.id.ll_menu_fragment).startAnimation(alphats);

        // A clickable container consumes taps, so taps on the menu don't reach the views beneath
        // it.
        findViewById(R.id.ll_menu_fragment).setClickable(true);

        mCurrentFragment = f;
    }

    /**
     * 编辑文字
     *
     * @param index
     */
    private void editWord(int index) {
        // Selects caption index in the handler with type 3002, the same code onClickVideo uses for
        // the caption list (3001 is for caption templates).
        mDragHandler.edit(index, 3002);

        // Continues only if the handler selected a caption; otherwise nothing changes.
        if (mDragHandler.mWordInfoExt != null) {
            mDragView.setVisibility(View.VISIBLE);
            mDragAllView.setVisibility(View.GONE);

            if (mSubtitleNewFragment == null) {
                UIConfigurationVEMulti uiConfigurationVEMulti = SdkEntryVEMulti.getSdkService().getUIConfig();
                mSubtitleNewFragment = SubtitleNewFragment.newInstance(uiConfigurationVEMulti.mResTypeUrl, uiConfigurationVEMulti.subUrl, uiConfigurationVEMulti.fontUrl, uiConfigurationVEMulti.mMinVerSub);
                mSubtitleNewFragment.setLlText($(R.id.ll_menu_fragment), null);
                mSubtitleNewFragment.setDragHandler(mDragHandler);
            }

            // Opens the fragment on the style menu for the selected caption.
            mSubtitleNewFragment.setCurrentInfo(mDragHandler.mWordInfoExt, SubtitleNewFragment.MenuType.STYLE, true);

            // With the menu closed, changeFragment shows it; if it is already open, only the text
            // input is shown again.
            if ($(R.id.ll_menu_fragment).getVisibility() == View.GONE) {
                changeFragment(mSubtitleNewFragment);
            } else {
                mSubtitleNewFragment.showInput();
            }
        }
    }

    /**
     * 导出视频
     */
    private void exportVideo(boolean iswatermark, VideoConfig config) {
        // Stops playback first; ExportHandler then builds its own video, filled by addData through
        // addDataSource.
        onVideoStop();
        new ExportHandler(BookVideoActivity.this, new ExportHandler.ExportStatueCallBack() {

            @Override
            public void addData(VirtualVideo video) {
                addDataSource(video);
            }

            // On success the path goes back to the caller under "edit_result" and the activity
            // finishes.
            @Override
            public void onSuccess(String mExportPath) {
                BookVideoActivity.this.mExportPath = mExportPath;
                setResult(RESULT_OK, new Intent().putExtra("edit_result", mExportPath));
                finish();
            }

            // On cancel a toast is shown and the preview is rebuilt at the current position.
            @Override
            public void onCancel() {
                onToast(getString(R.string.export_canceled));
                onRefresh(true);
            }
        }).onExport(iswatermark, config);
    }

    /**
     * 获取索引时间
     *
     * @param index
     * @return
     */
    private int[] getIndexTime(int index) {
        // Clamps index into the scene range, so a too large index gives the last page; at least
        // one scene is required, since with an empty list the get below has no element.
        index = Math.max(0, Math.min(index, mSceneList.size() - 1));

        // Sums the pages before index; e.g. if s2ms gives 2000, 3000 and 1500 for three pages,
        // index 1 returns {2000, 5000} and index 7 clamps to 2 and returns {5000, 6500}.
        int startTime = 0;
        for (int i = 0; i < index; i++) {
            startTime += Utils.s2ms(mSceneList.get(i).getDuration());
        }

        return new int[]{startTime, startTime + Utils.s2ms(mSceneList.get(index).getDuration())};
    }

    /**
     * 获取预览宽高比
     *
     * @return
     */
    private float getPreviewAsp() {
        // The 1.0f turns the division into float division, e.g. 1080 by 1920 gives 0.5625 instead
        // of 0.
        return mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight();
    }

    private void hideFragment() {
        // Sets the handler's edit mode to 0 while the menu closes.
        mDataHandler.setEditMode(0);

        // The menu slides out first; the fragment is hidden, mCurrentFragment cleared and the
        // container set to GONE only when the animation ends.
        final Animation alphats = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        $(R.id.ll_menu_fragment).startAnimation(alphats);

        alphats.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCurrentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
                }
                mCurrentFragment = null;
                findViewById(R.id.ll_menu_fragment).setVisibility(View.GONE);
            }
        });

        // Leaves edit mode at once: preview is cleared, the current caption saved, the
        // single-caption view swapped for the page overview, and the overview bound to the current
        // page's times.
        setPreview(false);
        mDragHandler.onSave();
        mDragView.setVisibility(View.GONE);
        mDragAllView.setVisibility(View.VISIBLE);
        int[] times = getIndexTime();
        mBookDragHandler.setData(times[0], times[1]);
    }

    /**
     * 隐藏加载
     */
    private void hideLoading() {
        // Dismisses both this screen's dialog and the shared one from SysAlertDialog, whichever is
        // showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        SysAlertDialog.cancelLoadingDialog();
    }

    private void init() {
        // A template from TemplateManager is required; without one the activity goes straight to
        // its own onBackPressed and setup stops.
        TemplateInfo templateInfo = TemplateManager.getInstance().getTemplateInfo();
        if (templateInfo == null) {
            onBackPressed();
            return;
        }

        // The loading dialog stays up until the first onPlayerPrepared or the end of the template
        // restore.
        showLoading(getString(R.string.recovery_template));
        AnalyzerManager.getInstance().init(this);
        // initView must run before initHandler, which hands the drag views it finds to the drag
        // handlers.
        initView();
        initHandler();
        initVideo();
        initViewModel();

        // The background step copies the ending clip, fills mSceneList and loads the page-turn
        // transition; onEnd then sets the aspect ratio and builds the first video.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                mEndingPath = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
                AssetManager assetManager = BookVideoActivity.this.getAssets();
                if (!FileUtils.isExist(mEndingPath)) {
                    CoreUtils.assetRes2File(assetManager, "ending.mp4", mEndingPath);
                }

                ShortVideoInfoImp shortInfo = templateInfo.getShortInfoImp();
                // Template pages come first; the ending page, when used, is appended last.
                mSceneList.addAll(shortInfo.getSceneList());
                // The ending page is added only when the template asks for it and the copied file
                // exists; if creating the media fails, the list is left without an ending.
                if (shortInfo.isEnding() && FileUtils.isExist(mEndingPath)) {
                    try {
                        MediaObject mediaObject = new MediaObject(BookVideoActivity.this, mEndingPath);
                        mDataHandler.initEnding(mediaObject);
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        mSceneList.add(scene);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }

                mAspectRatio = shortInfo.getProportionAsp();
                mDataHandler.setShortVideoInfo(shortInfo);

                // Directory for the unpacked page-turn effect; the zip is unpacked only when the
                // directory is missing, and the path becomes whatever unzip returns.
                String turnPath = PathUtils.getFilePath(PathUtils.getRdEffects(), String.valueOf(-304685168));
                if (!FileUtils.isExist(turnPath)) {
                    try {
                        turnPath = FileUtils.unzip(BookVideoActivity.this, "asset://turnPages.zip", turnPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                TransitionInfo transitionInfo = new TransitionInfo("asset://turnPages.zip", null,
                        "翻页", turnPath, 0L);
                transitionInfo.setJson();
                // If the transition manager flags an error, mTransitionInfo is cleared, so added
                // pages go without a transition.
                mTransitionInfo = TransitionManager.getInstance().fixTransition(BookVideoActivity.this, transitionInfo, transitionInfo.getId());
                if (mTransitionInfo.isIsError()) {
                    mTransitionInfo = null;
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mPreview.setAspectRatio(mAspectRatio);

                // Set before loadVideo so the prepare callback of this first build starts the
                // template restore.
                mIsFirstBuild = true;
                loadVideo();
            }
        });
    }

    /**
     * Starts the editor for a result: "edit_result" holds the export path, "draft_edit" the draft
     * id, and RESULT_CANCELED means the edit was discarded.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BookVideoActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 数据处理
     */
    private void initHandler() {
        // The data handler reads the editor, the scenes and the container through
        // mOnChangeDataListener and asks for rebuilds through it.
        mDataHandler = new EditDataHandler(this, null, null);
        mDataHandler.setListener(mOnChangeDataListener);

        // Handles dragging and editing one caption inside the input layer.
        mDragHandler = new EditDragHandler(this, $(R.id.ll_input));
        mDragHandler.setDragView(mDragView, $(R.id.dbl_view));
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {
            /**
             * 编辑帧
             *
             * @param showInput
             */
            @Override
            public void onEdit(boolean showInput) {
                // The input is reopened only while the menu is visible and the subtitle fragment
                // exists.
                if (showInput) {
                    if ($(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE && mSubtitleNewFragment != null) {
                        mSubtitleNewFragment.showInput();
                    }
                }
            }

            @Override
            public void onDelete() {
                // Removes the caption's drawn object before the handler deletes the entry.
                if (mDragHandler.mWordInfoExt != null) {
                    mDragHandler.mWordInfoExt.getCaption().removeListLiteObject();
                    mDataHandler.deleteWordNewInfo(mDragHandler.mWordInfoExt);
                }

                int ret = 0;
                // A visible fragment can take the event first; only when it returns 0 is the
                // deletion finished by refreshing, saving, closing the menu and hiding the
                // keyboard.
                if ($(R.id.fragment).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
                    ret = mCurrentFragment.onBackPressed();
                }
                if (ret == 0) {
                    mVirtualVideoView.refresh();
                    mDragHandler.onSave();
                    onSure(false);

                    InputUtls.hideKeyboard($(R.id.et_subtitle));
                }
            }

            @Override
            public void onKeyframe(boolean isKeyframe) {

            }

            @Override
            public void onFreshData() {

            }

            @Override
            public void onClickPosition(float x, float y) {

            }
        });

        // Second handler over the same input layer, for the page overview of all captions.
        mBookDragHandler = new BookDragHandler(this, $(R.id.ll_input));
        mBookDragHandler.setDragView(mDragAllView, $(R.id.dbl_view));
        mBookDragHandler.setFrameListener(new BookDragHandler.OnEditFrameListener() {

            @Override
            public void onEdit(int position) {
                // Negative positions mean nothing was hit and are ignored.
                if (position >= 0) {
                    editWord(position);
                }
            }

            @Override
            public void onClickPosition(float x, float y) {
                onClickVideo(x, y);
            }

            @Override
            public void onDelete(int id) {
                // Looks up the id in the caption list first and in the caption template list only
                // if no caption matched; at most one entry is removed.
                boolean isFind = false;
                List<WordInfoExt> list = mDataHandler.getWordNewList();
                for (WordInfoExt wordNewInfo : list) {
                    if (wordNewInfo.getId() == id) {
                        isFind = true;

                        wordNewInfo.getCaption().removeListLiteObject();
                        mDataHandler.deleteWordNewInfo(wordNewInfo);
                        break;
                    }
                }

                if (!isFind) {
                    List<WordTemplateInfo> templateList = mDataHandler.getWordTemplateList();
                    for (WordTemplateInfo templateInfo : templateList) {
                        if (templateInfo.getId() == id) {
                            templateInfo.getCaption().removeListLiteObject();
                            mDataHandler.deleteWordTemplateInfo(templateInfo);
                            break;
                        }
                    }
                }

                // The overview is bound again to the current page's times only when a caption
                // matched; the view is refreshed in both cases.
                if (isFind) {
                    int[] item_times = getIndexTime();
                    mBookDragHandler.setData(item_times[0], item_times[1]);
                }
                mVirtualVideoView.refresh();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVideo() {
        mVirtualVideoView = $(R.id.vvp_video);
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Hides the mask view once the first frame can be shown.
                $(R.id.mask).setVisibility(View.GONE);
                // The handler receives the total duration in ms, which it uses for timeline
                // limits.
                mDataHandler.setEditingVideoDuration(Utils.s2ms(mVirtualVideoView.getDuration()));

                // Any watermark collage is stretched over the whole video before it is set on the
                // timeline.
                CollageInfo collageInfo = mDataHandler.getWatermark();
                if (collageInfo != null) {
                    collageInfo.fixMediaLine(0, mVirtualVideoView.getDuration());
                    mVirtualVideo.setWatermark(new WatermarkEx(collageInfo.getMediaObject()));
                }

                notifyPrepared();

                // Only on the first build: the loading dialog is dismissed, the restore scheduled
                // and listeners told the position is 0.
                if (mIsFirstBuild) {
                    hideLoading();
                    mIsFirstBuild = false;
                    resetTemplate();
                    onProgress(0);
                }

                // After an add or delete rebuild, plays the page-turn preview toward the changed
                // page; the mode is reset to 0 so plain rebuilds don't animate.
                if (mModifyModel == 1) {
                    turnPage(true, mModifyIndex);
                } else if (mModifyModel == 2) {
                    turnPage(false, mModifyIndex);
                }
                mModifyModel = 0;
            }

            @Override
            public void onPlayerCompletion() {
                // At the end of playback the player pauses and any preview window is ended.
                onVideoPause();
                setPreview(false);

                notifyCompletion();
            }

            @Override
            public void onGetCurrentPosition(float timestamp) {
                // Positions arrive in seconds and are passed on in ms.
                onProgress(Utils.s2ms(timestamp));
            }
        });
        mPreview = $(R.id.pfl_video);
    }

    private void initView() {
        $(R.id.btnClose_export).setOnClickListener(v -> onBackClick(v));

        $(R.id.btnExport).setOnClickListener(v -> onExportClick2(v));

        mDragView = $(R.id.dragView);
        mDragAllView = $(R.id.dragAllView);

        mBtnStart = $(R.id.btn_play);
        mBtnStart.setOnClickListener(v -> onPlayClick(v));

        mBtnPreviousPage = $(R.id.btnPreviousPage);
        mBtnNextPage = $(R.id.btnNextPage);

        mBtnDeletePage = $(R.id.btnDeletePage);
        mBtnAddPage = $(R.id.btnAddPage);

        mTvShowPage = $(R.id.tvPage);

        mBtnPreviousPage.setOnClickListener(v -> onPreviousPageClick(v));
        mBtnNextPage.setOnClickListener(v -> onNextPageClick(v));
        mBtnDeletePage.setOnClickListener(v -> onDeletePageClick(v));
        mBtnAddPage.setOnClickListener(v -> onAddPageClick(v));

        mLlContainer = $(R.id.linear_container);
        RecyclerView rvScene = $(R.id.rvScene);

        // Page strip thumbnails load through Glide bound to this activity; tapping a page goes to
        // onPageItemClick.
        mPageAdapter = new PageAdapter(this, Glide.with(this));
        rvScene.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvScene.setAdapter(mPageAdapter);
        mPageAdapter.setOnItemClickListener((position, item) -> onPageItemClick(position, item));

        $(R.id.btn_add).setOnClickListener(v -> onAddWordClick(v));
    }

    private void initViewModel() {
        // The observer is bound to this activity's lifecycle, so the icon updates only while the
        // activity is active.
        mBookViewModel.getPlayLiveData().observe(this, playing -> {
            updatePlayButton(playing);
        });
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        // Full rebuild: both the model and the view are reset, the background and aspect ratio
        // set, the sources added and the video built; a build failure is only printed and leaves
        // the preview empty.
        mVirtualVideo.reset();
        mVirtualVideoView.reset();

        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mAspectRatio);

        addDataSource(mVirtualVideo);

        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知播放完成
     */
    private void notifyCompletion() {
        if (mPositionListenerList == null) {
            return;
        }
        // Walks the SparseArray by position, so each listener is called once whatever its key.
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener listener = mPositionListenerList.valueAt(i);
            // Completion goes only to listeners that are also PreviewListener.
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onCompletion();
            }
        }
    }

    /**
     * 监听play状态
     */
    private void notifyPlayPause() {
        if (mPositionListenerList == null) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener listener = mPositionListenerList.valueAt(i);
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onPlayPause(isPlaying());
            }
        }
    }

    private void notifyPosition(int position) {
        if (mPositionListenerList == null) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            // Every registered listener gets the position in ms.
            mPositionListenerList.valueAt(i).onGetPosition(position);
        }
    }

    private void notifyPrepared() {
        if (mPositionListenerList == null) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener listener = mPositionListenerList.valueAt(i);
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onPrepared();
            }
        }
    }

    @SensorsDataInstrumented
    private void onAddPageClick(View view) {
        // Inserts a copy of the current page after it.
        onClickModifyPage(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 添加字幕
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onAddWordClick(View view) {
        // Ignored during a preview window; the click is tracked either way.
        if (isNoPreview()) {
            addWord();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击导出
     */
    private void onClickExportVideo() {
        // Stops playback before either export path begins.
        onVideoStop();

        ExportConfigurationVEMulti export_configuration = SdkEntryVEMulti.getSdkService().getExportConfig();
        // With a custom guide, the SDK handler takes over, and the export starts only when a
        // "msg_export" broadcast reaches mReceiver.
        if (export_configuration.isUseCustomExportGuide()) {//自定义导出弹窗
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg_export"));
            //外部的处理逻辑
            SdkEntryHandler.getInstance().onExportClick(this);
        } else {
            exportVideo(export_configuration.isWatermark(), getVideoConfig());
        }
    }

    /**
     * 删除页或者添加页
     *
     * @param add
     */
    private void onClickModifyPage(boolean add) {
        // Ignored during a preview window; otherwise playback is paused and the current page is
        // taken from the playhead.
        if (isNoPreview()) {
            onVideoPause();
            int index = getCurrentIndex();
            int[] indexTime = getIndexTime(index);
            int showIndex;
            if (add) {
                Scene scene = mSceneList.get(index);
                // The copy gets a new random identifier, so captions bound to the original can be
                // told apart from those bound to the copy.
                Scene newScene = scene.copy();
                newScene.identifier = Utils.getRandom();

                // Passes the original page's end time, the total duration and the new page's
                // length, so that items after the page make room for the copy.
                mDataHandler.addOffsetTime(indexTime[1], getDuration(), Utils.s2ms(newScene.getDuration()));

                // The page-turn transition goes on the original page, so it plays between the
                // original and its copy.
                if (mTransitionInfo != null) {
                    scene.setTransition(mTransitionInfo.copy());
                }

                // Captions bound to the original page are copied with new ids and caption UUIDs,
                // placed on the copy's range and bound to it; e.g. for a page at {2000, 5000},
                // copies run from 5000 to 8000.
                if (mDataHandler.getWordNewList().size() > 0) {
                    Iterator<WordInfoExt> wordNewInfoIterator = mDataHandler.getWordNewList().iterator();
                    ArrayList<WordInfoExt> copies = new ArrayList<>();
                    while (wordNewInfoIterator.hasNext()) {
                        WordInfoExt wordNewInfo = wordNewInfoIterator.next();
                        String key = wordNewInfo.getIdentifierScene();
                        if (!TextUtils.isEmpty(key) && key.equals(scene.identifier)) {
                            WordInfoExt newWordNewInfo = wordNewInfo.copy();
                            newWordNewInfo.setId(Utils.getId());
                            newWordNewInfo.getCaption().setId(UUID.randomUUID().toString());
                            newWordNewInfo.setTimeline(indexTime[1], indexTime[1] + Utils.s2ms(newScene.getDuration()));
                            newWordNewInfo.setApplyScene(newScene, true);

                            copies.add(newWordNewInfo);
                        }
                    }

                    // Copies are collected first and added after the loop, so the list being
                    // iterated is not changed during iteration; they are added unchecked.
                    if (copies.size() > 0) {
                        for (WordInfoExt info : copies) {
                            info.setChecked(false);
                            mDataHandler.addWordNewInfo(info, false);
                        }
                    }
                }

                // Caption templates are copied the same way as the captions above.
                if (mDataHandler.getWordTemplateList().size() > 0) {
                    Iterator<WordTemplateInfo> wordTemplateInfoIterator = mDataHandler.getWordTemplateList().iterator();
                    ArrayList<WordTemplateInfo> copies = new ArrayList<>();
                    while (wordTemplateInfoIterator.hasNext()) {
                        WordTemplateInfo wordTemplateInfo = wordTemplateInfoIterator.next();
                        String key = wordTemplateInfo.getIdentifierScene();
                        if (!TextUtils.isEmpty(key) && key.equals(scene.identifier)) {
                            WordTemplateInfo newWordTemplateInfo = wordTemplateInfo.copy();
                            newWordTemplateInfo.setId(Utils.getId());
                            newWordTemplateInfo.getCaption().setId(UUID.randomUUID().toString());
                            newWordTemplateInfo.setTimeline(indexTime[1], indexTime[1] + Utils.s2ms(newScene.getDuration()));
                            newWordTemplateInfo.setApplyScene(newScene, true);

                            copies.add(newWordTemplateInfo);
                        }
                    }

                    if (copies.size() > 0) {
                        for (WordTemplateInfo info : copies) {
                            info.setChecked(false);
                            mDataHandler.addWordTemplateInfo(info, false);
                        }
                    }
                }

                // Stickers are matched by start time inside [start, end) rather than by scene;
                // e.g. a sticker at 2500 on page {2000, 5000} is copied and moved by the copy's
                // length, 3000, to 5500.
                if (mDataHandler.getStickerInfo().size() > 0) {
                    ArrayList<StickerInfo> stickerInfoArrayList = new ArrayList<>();
                    for (StickerInfo stickerInfo : mDataHandler.getStickerInfo()) {
                        if (stickerInfo.getStart() >= indexTime[0] && stickerInfo.getStart() < indexTime[1]) {
                            StickerInfo newStickerInfo = stickerInfo.copy();
                            newStickerInfo.offset(Utils.s2ms(newScene.getDuration()));
                            stickerInfoArrayList.add(newStickerInfo);
                        }
                    }

                    if (stickerInfoArrayList.size() > 0) {
                        for (StickerInfo info : stickerInfoArrayList) {
                            mDataHandler.addSticker(info, false);
                        }
                    }
                }

                // Filters are copied by start time and moved by the copy's length, like the
                // stickers.
                if (mDataHandler.getFilterList().size() > 0) {
                    ArrayList<FilterInfo> filterInfoArrayList = new ArrayList<>();
                    for (FilterInfo filterInfo : mDataHandler.getFilterList()) {
                        if (filterInfo.getStartTime() >= indexTime[0] && filterInfo.getStartTime() < indexTime[1]) {
                            FilterInfo newFilterInfo = filterInfo.copy();
                            newFilterInfo.offset(Utils.s2ms(newScene.getDuration()));
                            filterInfoArrayList.add(newFilterInfo);
                        }
                    }

                    if (filterInfoArrayList.size() > 0) {
                        for (FilterInfo filterInfo : filterInfoArrayList) {
                            mDataHandler.addFilterInfo(filterInfo);
                        }
                    }
                }

                // Effects are copied by start time and moved by the copy's length, like the
                // stickers.
                if (mDataHandler.getEffectList().size() > 0) {
                    ArrayList<EffectInfo> effectInfoArrayList = new ArrayList<>();
                    for (EffectInfo effectInfo : mDataHandler.getEffectList()) {
                        if (effectInfo.getStartTime() >= indexTime[0] && effectInfo.getStartTime() < indexTime[1]) {
                            EffectInfo newEffectInfo = effectInfo.copy();
                            newEffectInfo.offset(Utils.s2ms(newScene.getDuration()));
                            effectInfoArrayList.add(newEffectInfo);
                        }
                    }

                    if (effectInfoArrayList.size() > 0) {
                        for (EffectInfo effectInfo : effectInfoArrayList) {
                            mDataHandler.addEffect(effectInfo, false);
                        }
                    }
                }

                // The copy goes directly after the original, and that is the page shown
                // afterwards.
                showIndex = index + 1;
                mSceneList.add(showIndex, newScene);

                // onPlayerPrepared of the coming rebuild reads these to play a forward turn from
                // the original page.
                mModifyModel = 1;
                mModifyIndex = index;
                // The new duration is computed in seconds first, then converted to ms.
                mDataHandler.setEditingVideoDuration(Utils.s2ms(mVirtualVideoView.getDuration() + newScene.getDuration()));
            } else {
                // The last remaining page cannot be deleted.
                if (mSceneList.size() <= 1)
                    return;

                // The offset is the negative page length; e.g. deleting page {2000, 5000} pulls
                // later items back by 3000.
                mDataHandler.deleteOffsetTime(indexTime[0], indexTime[1], indexTime[1], getDuration(), indexTime[0] - indexTime[1]);

                ArrayList<CollageInfo> collageInfoList = mDataHandler.getCollageList();
                if (collageInfoList != null && collageInfoList.size() > 0) {
                    // Collages starting on the deleted page are removed, with i-- undoing the
                    // index shift after each removal; later ones move earlier by the page length,
                    // which offset takes in seconds.
                    for (int i = 0; i < collageInfoList.size(); i++) {
                        CollageInfo collageInfo = collageInfoList.get(i);
                        if (collageInfo.getStart() >= indexTime[0] && collageInfo.getStart() < indexTime[1]) {
                            collageInfoList.remove(collageInfo);
                            i--;
                        } else if (collageInfo.getStart() >= indexTime[1] && collageInfo.getStart() < getDuration()) {
                            collageInfo.offset(Utils.ms2s(indexTime[0] - indexTime[1]));
                        }
                    }
                }

                // Captions and caption templates bound to the removed page's identifier are
                // removed through the iterator, which is safe to do while iterating.
                Scene scene = mSceneList.remove(index);
                if (scene != null) {
                    if (mDataHandler.getWordNewList().size() > 0) {
                        Iterator<WordInfoExt> wordNewInfoIterator = mDataHandler.getWordNewList().iterator();
                        while (wordNewInfoIterator.hasNext()) {
                            WordInfoExt wordNewInfo = wordNewInfoIterator.next();
                            String key = wordNewInfo.getIdentifierScene();
                            if (!TextUtils.isEmpty(key) && key.equals(scene.identifier)) {
                                wordNewInfoIterator.remove();
                            }
                        }
                    }

                    if (mDataHandler.getWordTemplateList().size() > 0) {
                        Iterator<WordTemplateInfo> wordTemplateInfoIterator = mDataHandler.getWordTemplateList().iterator();
                        while (wordTemplateInfoIterator.hasNext()) {
                            WordTemplateInfo wordTemplateInfo = wordTemplateInfoIterator.next();
                            String key = wordTemplateInfo.getIdentifierScene();
                            if (!TextUtils.isEmpty(key) && key.equals(scene.identifier)) {
                                wordTemplateInfoIterator.remove();
                            }
                        }
                    }

                    mMaxDuration = getDuration() - Utils.s2ms(scene.getDuration());
                }

                // The previous page is shown; mModifyIndex is one past it, so the backward turn in
                // onPlayerPrepared lands on showIndex, e.g. deleting page 0 gives showIndex 0 and
                // mModifyIndex 1.
                showIndex = Math.max(index - 1, 0);
                mModifyModel = 2;
                mModifyIndex = showIndex + 1;
            }

            // The position is read before onRefresh, which rebuilds the video and seeks back to
            // it.
            int currentTime = getCurrentPosition();
            onRefresh();

            // If the old playhead lies beyond the shortened timeline, the player seeks to the
            // start of page index-1, or to 0 for the first two pages.
            if (currentTime > mMaxDuration) {
                if (index > 1) {
                    onSeekTo(getIndexTime(index - 1)[0], false);
                } else {
                    onSeekTo(0, false);
                }
            }

            // Updates the page label, buttons and overview range, then the page strip.
            showTurnPage(showIndex, true);
            showModifyPage();
        }
    }

    /**
     * 翻页
     *
     * @param next
     */
    private void onClickTurnPage(boolean next) {
        // Ignored during a preview window; otherwise the player pauses and turns one page from the
        // playhead's page.
        if (isNoPreview()) {
            onVideoPause();
            turnPage(next, getCurrentIndex());
        }
    }

    /**
     * 点击预览画面，选中点击位置的字幕
     */
    private void onClickVideo(float x, float y) {
        //没有打开菜单
        if ($(R.id.ll_menu_fragment).getVisibility() == View.GONE) {
            // Caption templates are tested before captions, each list from last to first so the
            // topmost hit wins; only items visible at the playhead are tested.
            ArrayList<WordTemplateInfo> wordTemplateInfoArrayList = mDataHandler.getWordTemplateList();
            for (int i = wordTemplateInfoArrayList.size() - 1; i >= 0; i--) {
                WordTemplateInfo wordTemplateInfo = wordTemplateInfoArrayList.get(i);
                if (wordTemplateInfo.getStart() <= getCurrentPosition() && wordTemplateInfo.getEnd() >= getCurrentPosition()) {
                    // The tap is divided by the preview size to match the normalized rect, e.g.
                    // (500, 250) on 1000x500 gives (0.5, 0.5); the point is turned back by the
                    // item's angle about the rect centre so a plain contains check works.
                    RectF rectF = wordTemplateInfo.getShowRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-wordTemplateInfo.getAngle(), rectF.centerX(), rectF.centerY());
                    float[] value = new float[2];
                    matrix.mapPoints(value, new float[]{x / mPreview.getWidth(), y / mPreview.getHeight()});
                    if (rectF.contains(value[0], value[1])) {
                        onVideoPause();
                        // Selects the hit template with type 3001 and stops at the first hit.
                        mBookDragHandler.setCheckedIndex(i, 3001);
                        return;
                    }
                }
            }

            // No template was hit, so captions are tested the same way with type 3002.
            ArrayList<WordInfoExt> wordNewInfoArrayList = mDataHandler.getWordNewList();
            for (int i = wordNewInfoArrayList.size() - 1; i >= 0; i--) {
                WordInfoExt wordNewInfo = wordNewInfoArrayList.get(i);
                if (wordNewInfo.getStart() <= getCurrentPosition() && wordNewInfo.getEnd() >= getCurrentPosition()) {
                    RectF rectF = wordNewInfo.getShowRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-wordNewInfo.getAngle(), rectF.centerX(), rectF.centerY());
                    float[] value = new float[2];
                    matrix.mapPoints(value, new float[]{x / mPreview.getWidth(), y / mPreview.getHeight()});
                    if (rectF.contains(value[0], value[1])) {
                        onVideoPause();
                        mBookDragHandler.setCheckedIndex(i, 3002);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 保存数据
     */
    private void onDraft() {
        // Each music entry is set to span the full duration before saving, unlike addDataSource,
        // which zeroes the times for playback.
        List<SoundInfo> soundInfoList = mDataHandler.getMusicInfoList();
        for (SoundInfo info : soundInfoList) {
            info.setLineTime(0, getDuration());
        }

        // The listener supplies the size, scenes, handler and editor for the save; on end the
        // draft is marked as a template to apply again, stored, and its id returned before
        // finishing.
        DraftManager.getInstance().setListener(new DraftManager.OnDraftListener() {
            @Override
            public int getWidth() {
                return mLlContainer.getWidth();
            }

            @Override
            public int getHeight() {
                return mLlContainer.getHeight();
            }

            @Override
            public List<Scene> getScene() {
                return mSceneList;
            }

            @Override
            public EditDataHandler getHandler() {
                return mDataHandler;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public void onEnd() {
                mId = DraftManager.getInstance().getShortVideoInfoImp().getId();
                DraftManager.getInstance().getShortVideoInfoImp().setTemplate(true);
                DraftManager.getInstance().getShortVideoInfoImp().setAfreshApply(true);
                DraftManager.getInstance().update(DraftManager.getInstance().getShortVideoInfoImp());
                DraftManager.getInstance().onExit();

                Intent intent = new Intent();
                intent.putExtra("draft_edit", mId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The short info is cleared, then a full save of the draft is forced.
        DraftManager.getInstance().setShortInfo(null);
        DraftManager.getInstance().onSaveDraftAllCompulsory();
    }

    /**
     * 实时更新显示
     */
    private void onProgress(int time) {
        // Does nothing until the video has a duration, i.e. before the first prepare.
        if (mVirtualVideoView.getDuration() <= 0) {
            return;
        }

        // A preview window ends once time reaches mPreviewDuration: playback pauses, the player
        // returns to the saved time, audio mix is restored to 100 and a reversed transition on
        // that page is set forward again.
        if (mIsPreview) {
            if (time >= mPreviewDuration) {
                // onVideoPause already clears mIsPreview, so the nested onProgress from onSeekTo
                // skips this branch; e.g. a forward turn at boundary 5000 plays 4500 to 5500, then
                // returns to the landing time.
                onVideoPause();
                onSeekTo(mCurrentTime, false);
                mVirtualVideo.setOriginalMixFactor(100);
                mVirtualVideo.setMusicMixFactor(100);
                Scene scene = mSceneList.get(getIndex(Utils.ms2s(mCurrentTime)));
                Transition transition = scene.getTransition();
                if (transition != null && transition.isReverse()) {
                    transition.setReverse(false);
                    mVirtualVideo.updateScene(scene);
                }
            }
        }

        notifyPosition(time);

        // During normal playback the page label and strip follow the playhead.
        if (isNoPreview()) {
            showTurnPage(getCurrentIndex(), true);
        }
    }

    /**
     * 刷新
     * 重新加载视频并定位到当前位置
     */
    private void onRefresh() {
        // Reports the position, pauses and rebuilds, then seeks back, so edits appear without
        // moving the playhead.
        int currentTime = getCurrentPosition();
        onProgress(currentTime);
        onVideoPause();
        loadVideo();
        onSeekTo(currentTime, false);
    }

    /**
     * 退出提示框
     */
    private void onShowAlert() {
        // The cancel button only dismisses; the confirm button saves a draft through
        // onDraftConfirm, and tapping outside cancels.
        Dialog dialog = SysAlertDialog.createAlertDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.edit_draft),
                getString(R.string.cancel),
                R.color.confirm_exits,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                },
                getString(R.string.sure),
                R.color.cancel,
                (dialog12, which) -> onDraftConfirm(dialog12, which),
                false,
                null);
        //true表示点击alertDialog的外部，进行取消

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * 停止操作
     */
    private void onVideoStop() {
        // Stops rather than pauses, and otherwise clears the same state as onVideoPause: the play
        // flag, listener events and preview mode.
        mVirtualVideoView.stop();
        mBookViewModel.setDraftStatue(false);

        notifyPlayPause();
        setPreview(false);
    }

    /**
     * 删除页
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onDeletePageClick(View view) {
        // Removes the current page, unless it is the only one.
        onClickModifyPage(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onExportClick2(View view) {
        onClickExportVideo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 下一页
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onNextPageClick(View view) {
        onClickTurnPage(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 重置
     */
    private void resetTemplate() {
        //延时恢复模板
        mLlContainer.postDelayed(() -> restoreTemplateAsync(), DELAY);
    }

    /**
     * 前一页
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onPreviousPageClick(View view) {
        onClickTurnPage(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击播放按钮
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onPlayClick(View view) {
        // Clicks during a preview window are tracked but do nothing.
        if (mIsPreview) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Toggles between pause and start according to the view's playing state.
        if (mVirtualVideoView.isPlaying()) {
            onVideoPause();
        } else {
            onVideoStart();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 预览状态的修改
     *
     * @param isPreview
     */
    private void setPreview(boolean isPreview) {
        mIsPreview = isPreview;
        // Keeps the single-caption handler in the same preview mode as the activity.
        mDragHandler.onPreview(isPreview);
    }

    /**
     * 显示加载
     */
    private void showLoading(String hint) {
        // One non-cancelable dialog is reused; each call updates its hint text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(hint);
    }

    private void showModifyPage() {
        // Builds one page entry per scene; scenes with an empty identifier get no captions, and
        // others get the captions and caption templates bound to their identifier.
        ArrayList<PageInfo> list = new ArrayList<>();
        for (Scene scene : mSceneList) {
            PageInfo pageInfo = new PageInfo(scene);
            if (TextUtils.isEmpty(scene.identifier)) {
                list.add(pageInfo);
            } else {
                List<WordInfoExt> wordInfoExtList = mDataHandler.getWordNewList();
                if (wordInfoExtList.size() > 0) {
                    ArrayList<WordInfoExt> wordInfoExts = new ArrayList<>();
                    for (WordInfoExt wordInfoExt : wordInfoExtList) {
                        if (scene.identifier.equals(wordInfoExt.getIdentifierScene())) {
                            wordInfoExts.add(wordInfoExt);
                        }
                    }
                    pageInfo.addWordList(wordInfoExts);
                }

                List<WordTemplateInfo> wordTemplateInfos = mDataHandler.getWordTemplateList();
                if (wordTemplateInfos.size() > 0) {
                    ArrayList<WordTemplateInfo> templateInfos = new ArrayList<>();
                    for (WordTemplateInfo wordTemplateInfo : wordTemplateInfos) {
                        if (scene.identifier.equals(wordTemplateInfo.getIdentifierScene())) {
                            templateInfos.add(wordTemplateInfo);
                        }
                    }
                    pageInfo.addWordTemplateList(templateInfos);
                }

                list.add(pageInfo);
            }
        }
        mPageAdapter.addDataList(list);

        // Delete and the page label need more than one page; add stays visible either way.
        if (mSceneList.size() > 1) {
            mBtnDeletePage.setVisibility(View.VISIBLE);
            mBtnAddPage.setVisibility(View.VISIBLE);
            mTvShowPage.setVisibility(View.VISIBLE);
        } else {
            mBtnDeletePage.setVisibility(View.GONE);
            mBtnAddPage.setVisibility(View.VISIBLE);
            mTvShowPage.setVisibility(View.GONE);
        }
    }

    private void showTurnPage(int index, boolean isPosition) {
        // The page display is frozen during a preview window.
        if (mIsPreview) {
            return;
        }

        //显示相关信息
        int size = mSceneList.size();
        // Pages are shown 1-based, e.g. index 0 of 4 pages gives page 1 of 4 through the string
        // resource.
        mTvShowPage.setText(getString(R.string.vemultitrack_current_page, index + 1, size));
        if (size > 1) {
            // The first page hides previous, the last hides next, and a single page hides both;
            // INVISIBLE keeps their layout space.
            if (index <= 0) {//不可以向前翻页
                mBtnPreviousPage.setVisibility(View.INVISIBLE);
                mBtnNextPage.setVisibility(View.VISIBLE);
            } else if (index >= size - 1) {
                mBtnPreviousPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setVisibility(View.INVISIBLE);
            } else {
                mBtnPreviousPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnPreviousPage.setVisibility(View.INVISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
        }

        // isPosition also binds the overview to the page's times; it is skipped when index equals
        // the adapter's item count.
        if (isPosition && index != mPageAdapter.getItemCount()) {
            int[] times = getIndexTime(index);
            mBookDragHandler.setData(times[0], times[1]);
        }
        mPageAdapter.setChecked(index);
    }

    /**
     * 翻页动作
     *
     * @param next
     */
    private void turnPage(boolean next, int index) {
        // Plays a 1000 ms window centred on the boundary between a page and its neighbour, then
        // returns to a landing time on the result page.
        int start;
        int end;
        int result;
        // Forward: the boundary is the end of page index and the result is the next page.
        if (next) {
            int[] indexTime = getIndexTime(index);
            start = indexTime[1] - 500;
            end = indexTime[1] + 500;

            result = Math.min(index + 1, mSceneList.size());
        } else {
            // Backward: the step back happens first, the boundary is the end of the new index, and
            // that page's transition is reversed so it plays backward until onProgress sets it
            // forward again.
            index = Math.max(index - 1, 0);

            int[] indexTime = getIndexTime(index);
            start = indexTime[1] - 500;
            end = indexTime[1] + 500;

            result = index;

            Scene scene = mSceneList.get(index);
            Transition transition = scene.getTransition();
            if (transition != null) {
                transition.setReverse(true);
                mVirtualVideo.updateScene(scene);
            }
        }

        // The landing time is 50 ms into the result page, or, if the page before it has a
        // transition, half that transition capped at the page length; e.g. start 5000 with a 1.0 s
        // transition lands at 5000 plus s2ms(0.5).
        int[] indexTime = getIndexTime(result);
        Scene scene = mSceneList.get(result);
        int previewTime;
        //计算出实时预览的大概位置
        if (result > 0) {
            previewTime = indexTime[0] + 50;

            Transition transition = mSceneList.get(result - 1).getTransition();
            if (transition != null) {
                float transitionDuration = transition.getDuration();
                float duration = scene.getDuration();

                int factor = 2;
                float finalValue = Math.min(transitionDuration / factor, duration);
                previewTime = indexTime[0] + Utils.s2ms(finalValue);
            }
        } else {
            previewTime = indexTime[0] + 50;
        }
        // Updates the label without binding the overview; the window plays only when there is more
        // than one page.
        showTurnPage(result, false);
        if (mSceneList.size() > 1) {
            onPreview(previewTime, start, end);
        }
    }

    /**
     * 页页点击
     *
     * @param index
     * @param item
     */
    private void onPageItemClick(int index, Object item) {
        // Ignored during a preview window; otherwise playback is paused and the tapped page is
        // highlighted.
        if (mIsPreview) {
            return;
        }
        onVideoPause();
        showTurnPage(index, false);

        // Tapping the page under the playhead edits its first caption that starts inside the
        // page's range.
        int currentIndex = getIndex(Utils.ms2s(getCurrentPosition()));
        if (currentIndex == index) {
            int[] indexTime = getIndexTime(currentIndex);
            List<WordInfoExt> wordNewInfoExtList = mDataHandler.getWordNewList();
            for (int i = 0; i < wordNewInfoExtList.size(); i++) {
                WordInfoExt wordNewInfo = wordNewInfoExtList.get(i);
                if (wordNewInfo.getStart() >= indexTime[0] && wordNewInfo.getStart() < indexTime[1]) {
                    editWord(i);
                    break;
                }
            }
        } else {
            // Another page is reached by a one-page turn from its neighbour, e.g. from page 3
            // tapping page 1 runs turnPage(false, 2), which lands on 1.
            if (currentIndex > index) {
                turnPage(false, index + 1);
            } else {
                turnPage(true, index - 1);
            }
        }
    }

    /**
     * 更新播放按钮
     *
     * @param playing
     */
    private void updatePlayButton(Boolean playing) {
        // The icon is left as it is during a preview window, so preview playback does not show the
        // pause icon.
        if (mIsPreview) {
            return;
        }

        if (playing) {
            mBtnStart.setImageResource(R.drawable.btn_edit_pause);
        } else {
            mBtnStart.setImageResource(R.drawable.btn_edit_play);
        }
    }

    @Override
    public boolean isBind() {
        // Always true on this screen.
        return true;
    }

    @Override
    public boolean isCanAdd(int duration) {
        // Any duration is accepted.
        return true;
    }

    /**
     * The media, aspect and effect callbacks from here on do nothing on this screen.
     */
    @Override
    public void addMedia(String path) {

    }

    @Override
    public void setAsp(float asp) {

    }

    @Override
    public void onSelectData(int index) {

    }

    @Override
    public void freshDataGroup() {

    }

    @Override
    public void onChangeEffectFilter() {

    }

    @Override
    public void onEffect(EffectInfo timelineData, String value, int recoverType) {

    }

    @Override
    public boolean onFreeze(EffectInfo timelineData, String value, boolean isAdd) {
        return false;
    }

    @Override
    public void onTransition(ArrayList<Transition> list) {

    }

    @Override
    public void onKadian() {

    }

    @Override
    public void onOriginalMixFactor() {

    }

    @Override
    public void onSpeed(boolean isSpeed, int[] time) {

    }

    @Override
    public FrameLayout getContainer() {
        return mLlContainer;
    }

    @Override
    public int getCurrentIndex() {
        // The page under the playhead, found by getIndex on the position in seconds.
        return getIndex(Utils.ms2s(getCurrentPosition()));
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 once onDestroy has cleared the view.
        int currentPosition = 0;
        if (mVirtualVideoView != null) {
            currentPosition = Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return currentPosition;
    }

    @Override
    public Scene getCurrentScene() {
        // Page under the playhead; getIndex falls back to the last page when the time is past the
        // end.
        return mSceneList.get(getCurrentIndex());
    }

    @Override
    public int getDuration() {
        // Total length in ms as reported by the view.
        return Utils.s2ms(mVirtualVideoView.getDuration());
    }

    @Override
    public VirtualVideoView getEditor() {
        return mVirtualVideoView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return mVirtualVideo;
    }

    /**
     * Sums each page's timeline duration and returns the first page whose running end is strictly
     * after the time; with 2.0, 3.0 and 1.5, time 2.0 gives page 1, and a time past the end gives
     * the last page, or -1 if the list is empty.
     */
    public int getIndex(float currentTime) {
        float time = 0;
        for (int i = 0; i < mSceneList.size(); i++) {
            time = time + mSceneList.get(i).getTimeLineDuation();
            if (time > currentTime) {
                return i;
            }
        }
        return mSceneList.size() - 1;
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public int getSceneNum() {
        return mSceneList.size();
    }

    /**
     * 获取导出配置
     *
     * @return
     */
    public VideoConfig getVideoConfig() {

        // The shorter side, bitrate and frame rate come from the SDK export config, and the aspect
        // ratio is the current preview's; the background is black.
        ExportConfigurationVEMulti export_configuration = SdkEntryVEMulti.getSdkService().getExportConfig();

        VideoConfig config = new VideoConfig();
        config.setAspectRatio(export_configuration.getVideoMinSide(), getPreviewAsp());
        config.setVideoEncodingBitRate(export_configuration.getVideoBitRateBps());
        config.setVideoFrameRate(export_configuration.getVideoFrameRate());
        //导出背景设置
        int bgColor = Color.BLACK;
        config.setBackgroundColor(bgColor);
        return config;
    }

    @Override
    public boolean isNoPreview() {
        // Inverse of mIsPreview, checked by most user actions.
        return !mIsPreview;
    }

    @Override
    public boolean isPlaying() {
        // False once the view has been released.
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    @Override
    public int[] getIndexTime() {
        // Time range of the page under the playhead.
        return getIndexTime(getCurrentIndex());
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a preview window. With the menu open, the fragment handles it
        // first and a return of 0 closes the menu; otherwise a dialog asks whether to leave.
        if (isNoPreview()) {
            if (findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE) {
                if (mCurrentFragment != null && mCurrentFragment.onBackPressed() == 0) {
                    hideFragment();
                }
            } else {
                //退出确认
                DialogVEMultiUtils.showEditSave(this, getResources().getString(R.string.edit_back_title),
                        getResources().getString(R.string.dialog_sure),
                        getResources().getString(R.string.dialog_cancel),
                        new DialogVEMultiUtils.OnDialogItemClickVEMulti() {
                            @Override
                            public void onLeft() {
                                // The left button discards the edit and finishes with
                                // RESULT_CANCELED; the right button leaves the editor open.
                                setResult(RESULT_CANCELED);
                                finish();
                            }

                            @Override
                            public void onRight() {

                            }
                        });
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Setup waits for the permission check; init runs from onPermissionsSuccess.
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.getInstance().logViewEvent("书单视频编辑页");

        setContentView(R.layout.vemultitrack_book_video_layout);
        AppConfiguration.fixAspectRatio(this);
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the export receiver too, for when a custom export was started but no
        // broadcast arrived.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        if (mVirtualVideoView != null) {
            // The fields are set to null so the null checks in getCurrentPosition, isPlaying and
            // onSeekTo stop using released objects.
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }

        if (mDragHandler != null) {
            mDragHandler.release();
        }

        if (mBookDragHandler != null) {
            mBookDragHandler.release();
        }

        AnalyzerManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback, which also ends any preview window, and dismisses loading when the
        // activity leaves the foreground.
        onVideoPause();
        hideLoading();
    }

    @Override
    protected void onPermissionsSuccess() {
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVirtualVideoView != null) {
            // Redraws the current frame on return, once the view exists.
            mVirtualVideoView.refresh();
        }
    }

    /**
     * 退出保存草稿
     *
     * @param dialog
     * @param which
     */
    @SensorsDataInstrumented
    private void onDraftConfirm(DialogInterface dialog, int which) {
        // Dismisses the dialog, then saves the draft; the activity finishes when the save ends.
        dialog.dismiss();
        onDraft();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 刷新
     *
     * @param isUp
     */
    @Override
    public void onRefresh(boolean isUp) {
        // isUp is not used; this is the same full rebuild.
        onRefresh();
    }

    /**
     * 预览
     *
     * @param start
     * @param end
     */
    @Override
    public void onPreview(int start, int seek, int end) {
        // start is where the player returns afterwards, seek is where playback begins and end is
        // where onProgress stops it; original and music audio are muted meanwhile.
        onVideoPause();
        mCurrentTime = start;
        mPreviewDuration = end;

        // Preview mode is set before seeking, and since seek lies before end, the nested
        // onProgress does not end the window at once.
        setPreview(true);
        mVirtualVideo.setOriginalMixFactor(0);
        mVirtualVideo.setMusicMixFactor(0);
        onSeekTo(seek, false);
        onVideoStart();
    }

    @Override
    public void onSeekTo(int oldTotal, boolean positive) {
        // Converts ms to seconds and clamps to the duration, except when the duration is still 0
        // before the first prepare; listeners then receive the unclamped ms value.
        if (mVirtualVideoView != null) {
            float currentPosition = Utils.ms2s(oldTotal);
            float time = Math.min(currentPosition, mVirtualVideoView.getDuration());
            if (getDuration() == 0) {
                time = Utils.ms2s(oldTotal);
            }
            mVirtualVideoView.seekTo(time);
            onProgress(oldTotal);
        }
    }

    /**
     * 确认保存：清理图片缓存并隐藏菜单
     */
    @Override
    public void onSure(boolean isVideo) {
        // Clears Glide's image cache and closes the menu; isVideo is not used.
        GlideCacheUtil.getInstance().clearImageAllCache(this);

        hideFragment();
    }

    @Override
    public void onVideoPause() {
        // Any pause also ends preview mode, so a pause during a page-turn window cancels its
        // automatic return.
        mVirtualVideoView.pause();
        mBookViewModel.setDraftStatue(false);

        notifyPlayPause();
        setPreview(false);
    }

    @Override
    public void onVideoStart() {
        // Starting sets the play flag but, unlike pause, sends no play/pause event to listeners.
        mVirtualVideoView.start();
        mBookViewModel.setDraftStatue(true);
    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {
        if (mPositionListenerList != null) {
            // Keyed by hash code, so a listener whose hash code matches a registered one replaces
            // it.
            mPositionListenerList.append(listener.hashCode(), listener);
        }
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener listener) {
        if (mPositionListenerList != null) {
            // Removes by the same hash code used when registering.
            mPositionListenerList.remove(listener.hashCode());
        }
    }
}
