/*
 * Builds a GIF from the media paths passed in the launching intent, either from one video or from
 * one or more images played one after another. onCreate turns the paths into media objects,
 * initView wires the controls, and init either loads the single video scene or sets up a
 * reorderable list of images. Each image's display time is set with a time bar, and every change
 * rebuilds mScenes through setScenes and reloads the preview. Export reads the size slider and the
 * preview's aspect ratio and hands the same scenes to ExportHandler through its addData callback.
 * The output path is returned to the caller as the activity result.
 */
package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.MediaCheckedAdapter;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 动图制作,多个合成一个
 *
 */
public class GIFActivity extends BaseExportActivity {
    /**
     * Preview length in milliseconds, set in onPlayerPrepared; seekTo clamps to it, so until the
     * player is prepared every seek lands at 0.
     */
    private int mDuration;

    private PreviewFrameLayout mPreviewContainer;
    private VirtualVideoView mVirtualVideoView;
    private ImageView mIvVideoPlayState;
    private TextView mTvCurTime, mTvTotalTime;
    private HighLightSeekBar mHighLightSeekBar;
    /**
     * Upper bound in seconds for one image's display time; the full range of the time bar maps
     * onto 0..MAX_TIME.
     */
    private final int MAX_TIME = 6;//最长6秒
    /**
     * Frame rate passed to onExportGIF.
     */
    private final int FRAME = 12;//输出帧
    private ExtSeekBar2 mSbTime, mSbSize;
    /**
     * When checked, the time chosen on mSbTime is written to every image instead of only the
     * selected one.
     */
    private CheckBox mCheckedTextView;//应用到全部
    private View mBarLayout;

    private RecyclerView mRvData;
    private MediaCheckedAdapter mMediaCheckedAdapter;
    /**
     * Images in playback order; filled only when the input is not a single video. A drag in the
     * list replaces its contents with the adapter's new order.
     */
    private ArrayList<MediaObject> mMediaObjects = new ArrayList<>();
    private VirtualVideo mVirtualVideo;

    /**
     * One scene per media object, fed to both preview and export; in video mode it holds the
     * single scene built in onCreate.
     */
    private ArrayList<Scene> mScenes = new ArrayList<>();
    /**
     * True only when exactly one path was given and its media type is not an image; it switches
     * the UI between the thumbnail panel and the time/list panels.
     */
    private boolean mIsVideo = false;
    private MediaObject mObject;

    private VideoThumbNailAlterView mThumbNailView;
    /**
     * Index into mMediaObjects of the image whose duration the time bar edits.
     */
    private int mCurrentIndex = 0;
    /**
     * Lets createWatermark run its aspect ratio and watermark setup only on the first prepare.
     */
    private boolean isFirst = true;

    /**
     * Adds every scene in order; used by reload for the preview and by the export callback, so
     * both get the same content.
     */
    private void addDataSource(VirtualVideo virtualVideo) {
        for (Scene scene : mScenes) {
            virtualVideo.addScene(scene);
        }
    }

    private void doApplyAll() {
        if (mCheckedTextView.isChecked()) {
            // Converts bar progress to seconds as a fraction of max times MAX_TIME, with a floor
            // of 0.1 s so an image never gets zero length. For example, progress 25 of max 100
            // gives 1.5 s, and progress 0 gives 0.1 s.
            float time = Math.max(0.1f, mSbTime.getProgress() / (mSbTime.getMax() + 0.0f) * MAX_TIME);
            for (MediaObject object : mMediaObjects) {
                object.setIntrinsicDuration(time);
            }
            // A full refresh because every item changed; setScenes then rebuilds the preview with
            // the new durations.
            mMediaCheckedAdapter.notifyDataSetChanged();
            setScenes();
        }
    }

    /**
     * 退出编辑
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // onBackPressed is overridden to show the exit confirmation, so this button does not close
        // the screen directly.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * duration is in milliseconds.
     */
    private String getFormatTime(int duration) {
        return DateTimeUtils.stringForMillisecondTime(duration, true, true);
    }

    /**
     * Hands the exported file path back under "edit_result" and closes the screen.
     */
    private void gotoNext(String videoOutputPath) {
        final Intent intent = new Intent();
        intent.putExtra("edit_result", videoOutputPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    //导出进入次页
    @SensorsDataInstrumented
    private void onExportClick(View view) {
        pause();
        prepareExport(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * In video mode it builds the preview from the single scene. Otherwise it sets up a
     * horizontal, drag-reorderable list and builds the scenes from mMediaObjects.
     */
    private void init() {
        if (mIsVideo) {
            reload();
            // mDuration is still 0 at this point, so this shows the start position.
            seekTo(0);
        } else {
            mMediaCheckedAdapter = new MediaCheckedAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    RecyclerView.HORIZONTAL, false);
            mRvData.setLayoutManager(layoutManager);

            mMediaCheckedAdapter.setHideMediaType(true);
            mMediaCheckedAdapter.setHideDelete(true);
            mMediaCheckedAdapter.setShowSS(true);
            mMediaCheckedAdapter.setGif(true);
            mMediaCheckedAdapter.addAll(mMediaObjects);
            mMediaCheckedAdapter.setLastCheck(mCurrentIndex);
            mMediaCheckedAdapter.setOnItemClickListener(new MediaCheckedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mCurrentIndex = position;
                    mMediaCheckedAdapter.setLastCheck(mCurrentIndex);

                    // Maps the selected image's duration back to a bar position as duration /
                    // MAX_TIME * max, the inverse of the conversion in doApplyAll.
                    int progress = (int)
                            (mMediaObjects.get(mCurrentIndex).getDuration() / MAX_TIME *
                                    mSbTime.getMax());
                    mSbTime.setProgress(progress);
                }

                @Override
                public void onMove() {
                    // After a drag the adapter's list holds the true order; copying it back keeps
                    // index lookups and the scenes in that order.
                    mMediaObjects.clear();
                    mMediaObjects.addAll(mMediaCheckedAdapter.getList());
                    int progress =
                            (int) (mMediaObjects.get(mCurrentIndex).getDuration() / MAX_TIME
                                    * mSbTime.getMax());
                    mSbTime.setProgress(progress);
                    // Rebuild so the preview plays the images in their new order.
                    setScenes();
                }

                @Override
                public void onDelete(int position) {

                }
            });
            mRvData.setAdapter(mMediaCheckedAdapter);
            // Enables drag reordering, which reports through onMove above.
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(
                    new RecycItemTouchHelperCallback(mMediaCheckedAdapter, false, false));
            mItemTouchHelper.attachToRecyclerView(mRvData);
            // Initial build of the scenes and the preview.
            setScenes();
        }
    }

    private void initView() {
        // Preview model; reload resets it and rebuilds it from mScenes.
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView = $(R.id.epvPreview);
        mVirtualVideoView.setOnClickListener(mClickListener);
        mVirtualVideoView.setOnPlaybackListener(mPlayViewListener);

        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_gif);

        final ExtButton btnLeft = $(R.id.btnLeft);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        btnLeft.setOnClickListener(this::onBackClick);
        btnLeft.setPadding(25, 0, 0, 0);
        final ExtButton btnComplete = $(R.id.btnRight);
        btnComplete.setVisibility(View.VISIBLE);
        btnComplete.setText(R.string.complete);
        btnComplete.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        btnComplete.setTextColor(getResources().getColor(R.color.white));
        btnComplete.setOnClickListener(this::onExportClick);

        mTvCurTime = $(R.id.tvCurTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        mHighLightSeekBar = $(R.id.sbEditor);
        // Main playback bar in milliseconds; its max becomes mDuration once the player is
        // prepared.
        mHighLightSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    private boolean isPlaying = false;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only user drags seek; the setProgress calls made from onProgress must
                        // not feed back into the player.
                        if (fromUser) {
                            seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Records whether playback was running when the drag began, so
                        // onStopTrackingTouch resumes only in that case.
                        if (isPlaying = isPlaying())
                            isPlaying = true;
                        pause();
                        // Keeps the bottom bar layout from being animated away during the drag.
                        clearAnimDelayControl(mBarLayout);
                    }

                    @SensorsDataInstrumented
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (isPlaying)
                            start();
                        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    }
                }
        );
        mIvVideoPlayState = $(R.id.ivPlayerState);
        mIvVideoPlayState.setOnClickListener(mClickListener);
        // resId keeps the time tab's id so video mode can hide that tab further down.
        int resId;
        // Each of the three tabs shows its own panel (time, size or thumbnail), hides the other
        // two and highlights only its own label.
        $(resId = R.id.btn_time).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.VISIBLE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        $(R.id.btn_size).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.VISIBLE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        $(R.id.btn_thumbnail).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.VISIBLE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSbSize = $(R.id.sb_size);
        // Video mode hides the time tab and panel and shows the thumbnail panel. The time bar,
        // list and apply-all box stay unassigned here, so code that uses them must run only in
        // image mode.
        if (mIsVideo) {
            setViewVisibility(resId, false);
            setViewVisibility(R.id.rl_time, false);
            setViewVisibility(R.id.ll_video, true);
            mThumbNailView = $(R.id.video_thumb);

        } else {
            setViewVisibility(R.id.btn_thumbnail, false);
            mRvData = $(R.id.rv_data);
            mSbTime = $(R.id.sb_time);
            mSbTime.setProportion(10);
            mSbTime.setIsAlwayPrompt(true);
            mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @SensorsDataInstrumented
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // With apply-all on, the value goes to every image; otherwise only the current
                    // image changes and only its row is refreshed.
                    if (mCheckedTextView.isChecked()) {
                        doApplyAll();
                    } else {
                        // Same conversion and 0.1 s floor as doApplyAll.
                        float time = Math.max(0.1f, seekBar.getProgress() / (seekBar.getMax() + 0.0f) * MAX_TIME);
                        mMediaObjects.get(mCurrentIndex).setIntrinsicDuration(time);
                        mMediaCheckedAdapter.update(mCurrentIndex, mMediaObjects.get(mCurrentIndex));
                        setScenes();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });

            mCheckedTextView = $(R.id.btn_all);
            mCheckedTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking leaves the current durations as they are; only checking applies
                    // the bar value to all images.
                    if (isChecked) {
                        doApplyAll();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }
    }

    private boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }

    @SensorsDataInstrumented
    private void onExitConfirmed(DialogInterface dialog, int id) {
        finish();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
    }

    /**
     * Pauses the preview, then starts a GIF export of the current scenes; on success the result
     * goes back through gotoNext.
     */
    private void onExport() {
        if (mVirtualVideoView.isPlaying())
            pause();

        ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo);
            }

            @Override
            public void onSuccess(String outPath) {
                gotoNext(outPath);
            }

            @Override
            public void onCancel() {
            }
        });
        // The size slider's value is used as the target pixel size.
        final int size = mSbSize.getProgress();
        // Width-to-height ratio of the preview video.
        final float ratio = mVirtualVideoView.getVideoWidth() / (mVirtualVideoView.getVideoHeight()
                + 0.0f);
        // The width is capped at size, so landscape sources shrink. For example, size 480 with
        // 1920x1080 (ratio about 1.778) gives min(480, 269) = 269, and with 1080x1920 (ratio
        // 0.5625) gives min(480, 853) = 480.
        final int width = Math.min(size, (int) (size / ratio));
        exportHandler.onExportGIF(width, ratio, FRAME,
                withWatermark);
    }

    /**
     * 播放进度更新
     *
     * @param progress 毫秒
     */
    private void onProgress(int progress) {
        // progress is in milliseconds.
        mHighLightSeekBar.setProgress(progress);
        mTvCurTime.setText(getFormatTime(progress));
    }

    private void onShowAlert() {//退出提示
        // Cancel only records the dialog click, while confirm closes the screen through
        // onExitConfirmed.
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel), (dialog, id) -> SensorsDataAutoTrackHelper.trackDialog(dialog, id),
                getString(R.string.veliteuisdk_sure), (dialog, id) -> onExitConfirmed(dialog, id), false, null
        ).show();
    }

    /**
     * Shows the play icon steadily, clearing any fade animation that start() began.
     */
    private void pause() {
        mVirtualVideoView.pause();
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    /**
     * 播放等预览加载
     */
    private PlayerControl.PlayerListener mPlayViewListener = new PlayerControl.PlayerListener() {

        // Runs once: it fits the preview container to the video's aspect ratio, then places the
        // watermark after a 200 ms delay posted on the preview view.
        private void createWatermark() {
            if (isFirst) {
                isFirst = false;
                final int WIDTH = mVirtualVideoView.getVideoWidth();
                final int HEIGTH = mVirtualVideoView.getVideoHeight();

                mPreviewContainer.setAspectRatio(WIDTH / (HEIGTH + 0.0f));
                mVirtualVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fixWatermarkRect(0);
                    }
                }, 200);
            }
        }

        @Override
        public void onGetCurrentPosition(float f) {
            // The player reports seconds; the UI works in milliseconds.
            int progress = Utils.s2ms(f);
            onProgress(progress);
        }

        @Override
        public void onPlayerCompletion() {
            // At the end it rewinds and shows the paused state, so the next tap replays from the
            // start.
            onProgress(0);
            seekTo(0);
            pause();
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerPrepared() {
            createWatermark();
            // The duration sets the bar range and the clamp in seekTo, and is also stored in the
            // shared TempVideoParams instance.
            mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
            TempVideoParams.getInstance().setEditingVideoDuration(mDuration);
            mTvCurTime.setText(getFormatTime(0));
            mTvTotalTime.setText(getFormatTime(mDuration));
            mHighLightSeekBar.setMax(mDuration);
            // The thumbnail strip gets its own VirtualVideo built from a copy of the scene, with
            // the aspect ratio taken from the media object's dimensions.
            if (mIsVideo) {//视频封面
                VirtualVideo virtualVideo = new VirtualVideo();
                Scene scene = mScenes.get(0).copy();
                virtualVideo.addScene(scene);
                mThumbNailView.setVirtualVideo(mObject.getWidth() / (mObject.getHeight() + 0.0f),
                        virtualVideo);
                mThumbNailView.setStartThumb();
            }
        }
    };
    /**
     * Shared by the preview view and the play-state icon; it toggles between playing and paused.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (isPlaying())
                pause();
            else
                start();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Resets both the player and the model before re-adding the scenes; a build failure is only
     * logged.
     */
    private void reload() {
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void seekTo(int progress) {
        // Clamps to [0, mDuration]; for example, with mDuration 3000, -50 becomes 0 and 4000
        // becomes 3000.
        progress = Math.min(mDuration, Math.max(0, progress));
        mVirtualVideoView.seekTo(Utils.ms2s(progress));
        onProgress(progress);
    }

    /**
     * 根据多张图片组装
     */
    private void setScenes() {
        // Pauses first because reload resets the player.
        pause();
        mScenes.clear();
        for (MediaObject m : mMediaObjects) {
            // One scene per image, so the images play one after another, each for its own
            // duration.
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(m);
            mScenes.add(scene);
        }
        reload();
        seekTo(0);
    }

    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // Fades the icon out while playing.
        ViewUtils.fadeOut(this, mIvVideoPlayState);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation before leaving.
        onShowAlert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.getInstance().logViewEvent("GIF制作编辑页");
        // If the SDK is not initialized, it logs and closes.
        if (BaseSdkEntry.isInitialized()) {
            setContentView(R.layout.veliteuisdk_activity_gif);
            ArrayList<String> mMedias = getIntent().getStringArrayListExtra("extra_media_list");
            // A missing or empty media list closes the screen.
            if (mMedias != null && mMedias.size() > 0) {
                mBarLayout = $(R.id.rlPlayerBottomMenu);
                isFirst = true;
                mPreviewContainer = findViewById(R.id.rlPreviewLayout);

                // Only a single path can be a video; two or more paths are always treated as
                // images.
                if (mMedias.size() == 1) {//视频或单张图片
                    try {
                        mObject = new MediaObject(mMedias.get(0));
                        // Any media type other than image counts as video.
                        mIsVideo = mObject.getMediaType() != MediaType.MEDIA_IMAGE_TYPE;
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mObject);
                        mScenes.add(scene);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Image mode, including a single image: each path becomes a 0.5 s still with its
                // default animation cleared, and paths that fail to parse are skipped.
                if (!mIsVideo) {
                    for (String path : mMedias) {
                        try {
                            MediaObject mediaObject = new MediaObject(path);
                            mediaObject.setClearImageDefaultAnimation(true);
                            mediaObject.setIntrinsicDuration(0.5f);
                            mMediaObjects.add(mediaObject);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // initView must run before init, because init uses the views and the adapter it
                // sets up.
                initView();
                init();
                showWatermark(mPreviewContainer);
            } else
                finish();
        } else {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
        }
    }

    @Override
    public void onExportVideo() {
        // Pauses before handing off to onExport, which builds the export.
        pause();
        onExport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground.
        if (mVirtualVideoView.isPlaying())
            pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, re-applies the play/pause state that matches the player.
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying())
                start();
            else
                pause();
        }
    }

}
