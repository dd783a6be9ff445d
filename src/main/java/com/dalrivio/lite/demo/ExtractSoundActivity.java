/*
 * Lets the user pick a time range from a media file's audio track while previewing it, then
 * exports only that range as an audio file and returns its location as the activity result.
 * onCreate reads a MediaObject from the intent, wraps its path in a Music, and builds the preview
 * player through initView, init and reload; when the player reports ready, onPrepared sets up the
 * thumbnails and resets the range bar to the full duration. The range seek bar drives seeking and
 * the remaining-time label, and playback callbacks keep the preview inside the selected range. An
 * export writes either to a pending MediaStore entry or to a file path; the fields enableUri,
 * mContentValues and mPathOUri are set in onExport and read again when the export ends.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

/**
 * 提取音频相关界面
 */
public class ExtractSoundActivity extends BaseExportActivity {
    private VirtualVideoView mVirtualVideoView;
    /**
     * Holds one scene built from mMusic by reload; it is attached to mVirtualVideoView in init and
     * released in onDestroy.
     */
    private VirtualVideo mVirtualVideo;
    /**
     * Created from the intent's media path and used as the source for the preview, thumbnails, the
     * audio-track check and the export; its duration caps the export end.
     */
    private Music mMusic;
    private ImageView mIvVideoPlayState;
    private VideoThumbNailAlterView mThumbNailView;

    /**
     * Values are in milliseconds: the selected min and max bound the export, and progress follows
     * the playback position.
     */
    private TrimRangeSeekbarPlus mRangeSeekBar;
    private TextView mTvDuration;
    /**
     * Shows the length of the selected range, updated through onTrimText.
     */
    private TextView mTvRemainDuration;


    /**
     * 取消生成
     */
    private Dialog mCancelLoading;
    /**
     * Bound to the main looper so that CANCEL_EXPORT, sent from a dialog click, shows its dialog
     * on the UI thread; onDestroy removes every pending message and runnable.
     */
    private Handler mHandler;

    /**
     * 保存时用到
     */
    private HorizontalProgressDialog vExpDialog;

    /**
     * 保存到android Q时用的ContentValues;
     */
    private ContentValues mContentValues;

    /**
     * Set in onExport, true only on Android Q or later with saveToAlbum; onExportEnd reads it to
     * choose between MediaStore update or delete and file insert or delete.
     */
    private boolean enableUri;

    /**
     * 保存输出地址
     */
    private String mPathOUri;
    /**
     * The only message code that mHandler reacts to.
     */
    private final int CANCEL_EXPORT = 233;
    {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == CANCEL_EXPORT) {
                    // The canceling dialog starts out not cancelable; the failure branch of
                    // onExportEnd closes it when the cancelled export reports back.
                    mCancelLoading = SysAlertDialog.showLoadingDialog(ExtractSoundActivity.this, R.string.veliteuisdk_canceling, false, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Clearing the field stops both the delayed runnable and onExportEnd
                            // from touching a dialog the user already dismissed.
                            mCancelLoading = null;
                        }
                    });
                    // After 5000 ms the dialog becomes cancelable, so the user can close it if no
                    // export end arrives; the null check covers a dialog already closed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCancelLoading != null) {
                                mCancelLoading.setCancelable(true);
                            }
                        }
                    }, 5000);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.getInstance().logViewEvent("提取音频编辑页");
        TAG = "ExtractSoundActivity";
        // The SDK must be ready before any Music or preview is created, so the activity finishes
        // before inflating its layout.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        /*
         * 防止锁屏
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.veliteuisdk_activity_extract_sound);

        // The source must arrive under the "extra_media_list" extra; without it there is nothing
        // to extract and the activity closes.
        MediaObject mediaObject = getIntent().getParcelableExtra("extra_media_list");
        if (mediaObject == null) {
            finish();
            return;
        }

        mMusic = VirtualVideo.createMusic(mediaObject.getMediaPath());


        mThumbNailView = $(R.id.split_videoview);
        mRangeSeekBar = findViewById(R.id.m_extRangeSeekBar);
        mTvDuration = findViewById(R.id.tvInterceptBehindTime);
        mTvRemainDuration = findViewById(R.id.tvRemainDuration);

        // The views above must be assigned first, because the player listener set up in init calls
        // onPrepared, which uses the thumbnail view, range bar and labels.
        initView();
        init();

        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        mRangeSeekBar.setMoveMode(true);
        mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            // 0: none, 1: start thumb, 2: end thumb, 3: current position thumb
            private int currentThumbPressed;

            @Override
            public boolean beginTouch(int thumb) {
                currentThumbPressed = thumb;
                if (currentThumbPressed == 0) {
                    return false;
                }
                if (mVirtualVideoView.isPlaying()) {
                    pause();
                    return currentThumbPressed != 3;
                }
                return true;
            }

            @Override
            public void rangeSeekBarValuesChanging(long timeValue) {
                // Range thumbs also refresh the remaining-time label; every seek here goes through
                // the throttled seekTo.
                switch (currentThumbPressed) {
                    case 1:
                    case 2:
                        seekTo((int) timeValue);
                        long startTimeValue = mRangeSeekBar.getSelectedMinValue();
                        long endTimeValue = mRangeSeekBar.getSelectedMaxValue();
                        onTrimText(startTimeValue, endTimeValue);
                        break;
                    case 3:
                        seekTo((int) timeValue);
                        break;
                }

            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue,
                                                  long maxValue, long timeValue) {
                // On release, the seek lands on the thumb's final value: the new start for thumb 1
                // and the new end for thumb 2.
                switch (currentThumbPressed) {
                    case 1:
                        seekTo(minValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 2:
                        seekTo(maxValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        seekTo(timeValue);
                        break;
                }
                // Reset so that the next callbacks without a beginTouch are ignored by both
                // switches.
                currentThumbPressed = 0;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (this.mVirtualVideoView != null) {
            // The view is stopped and cleaned up before the VirtualVideo bound to it is released.
            this.mVirtualVideoView.stop();
            this.mVirtualVideoView.cleanUp();
            this.mVirtualVideoView = null;
        }

        if (this.mVirtualVideo != null) {
            this.mVirtualVideo.release();
            this.mVirtualVideo = null;
        }
        // Drops a queued CANCEL_EXPORT and the 5-second runnable so neither touches a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);

        if (mThumbNailView != null) {
            mThumbNailView.recycle();
            mThumbNailView = null;
        }

        super.onDestroy();
    }


    /**
     * 返回键
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 导出
     */
    private void onExportClick(View v) {
        pause();


        // Export only proceeds when the source has an audio track; otherwise a warning toast is
        // shown.
        if (hasAudio(mMusic)) {
            prepareExport(3);
        } else {
            onToast(R.string.velite_extract_video_warning);
        }

    }

    private boolean hasAudio(Music activeClip) {
        boolean hasAudio;
        VideoConfig videoConfig = new VideoConfig();
        // Fills videoConfig with the media info read from the music path; hasAudio is then read
        // from it.
        VirtualVideo.getMediaInfo(activeClip.getMusicPath(), videoConfig, true);
        /*
         * 是否有音轨
         */
        hasAudio = videoConfig.hasAudio();
        return hasAudio;
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation; confirming pauses and finishes without setting a result, so no
        // output is returned.
        SysAlertDialog.showAlertDialog(ExtractSoundActivity.this, "",
                getString(R.string.veliteuisdk_quit_edit), getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mVirtualVideoView != null) {
                            mVirtualVideoView.pause();
                        }
                        finish();
                    }
                });
    }

    @Override
    public void onExportVideo() {
        // Playback is stopped before the export starts.
        pause();
        onExport();
    }

    /**
     * 播放按钮点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by the play-state icon and the video view, so tapping either toggles
            // playback.
            if (mVirtualVideoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };


    private void initView() {
        TextView toolTitle = findViewById(R.id.tvTitle);
        toolTitle.setText(R.string.veliteuisdk_extract_sound);
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        mIvVideoPlayState.setOnClickListener(mOnClickListener);

        findViewById(R.id.btnLeft).setOnClickListener(v -> {
            onBackClick(v);
        });

        ExtButton mExportView = findViewById(R.id.btnRight);
        mExportView.setText(R.string.complete);
        mExportView.setTextColor(getResources().getColor(R.color.white));
        mExportView.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        mExportView.setVisibility(View.VISIBLE);
        mExportView.setOnClickListener(v -> {
            onExportClick(v);

        });
    }


    private void init() {
        mVirtualVideoView = $(R.id.mPlayer);
        mVirtualVideoView.setOnClickListener(mOnClickListener);
        // The listener is registered before build so the prepared callback is not missed.
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            @Override
            public void onPlayerPrepared() {
                // Closes any loading dialog shown through SysAlertDialog before the UI is filled
                // in.
                SysAlertDialog.cancelLoadingDialog();
                onPrepared();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "mute-onPlayerError: " + what + "..." + extra);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                Log.i(TAG, "onPlayerCompletion:  ->" + mVirtualVideoView.getDuration());
                // On completion the preview rewinds to the selection start and pauses; positions
                // go to the player through Utils.ms2s.
                int current = (int) mRangeSeekBar.getSelectedMinValue();
                mRangeSeekBar.setProgress(current);
                mVirtualVideoView.seekTo(Utils.ms2s(current));
                pause();

            }

            @Override
            public void onGetCurrentPosition(float v) {
                // The player reports seconds, converted to milliseconds for the bar. For a range
                // of 2000 to 5000 ms, a report of 5.01 s gives 5010, which is at least 5000, so
                // playback pauses and rewinds to the 2000 ms start.
                int currentPosition = Utils.s2ms(v);
                mRangeSeekBar.setProgress(currentPosition);
                if (currentPosition >= mRangeSeekBar.getSelectedMaxValue()) {
                    pause();

                    int current = (int) mRangeSeekBar.getSelectedMinValue();
                    mRangeSeekBar.setProgress(current);
                    mVirtualVideoView.seekTo(Utils.ms2s(current));
                }
            }
        });

        mVirtualVideo = new VirtualVideo();
        reload(mVirtualVideo);

        // If build throws, the stack trace is printed and the preview stays unbuilt.
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }

    private void onExport() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }

        final ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        /*
         *  是否保存至相册
         */
        enableUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && config.saveToAlbum;
        mContentValues = null;
        if (enableUri) {
            // The new MediaStore row is created with IS_PENDING set to 1 and is finalised or
            // deleted in onExportEnd.
            mContentValues = ExportUtils.createContentValue(0, 0, 3,
                    config.getArtist(), PathUtils.createAudioDisplayName(), 0);
            mContentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, config.getRelative_path_audio());
            mContentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);
            // The content Uri's string becomes the export target and, on success, the returned
            // result.
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mContentValues);
            mPathOUri = uri.toString();
        } else {
            // Without MediaStore, the output is a file path under the configured save directory.
            mPathOUri = PathUtils.getMp3(config.saveDir);
        }

        AudioConfig audioConfig = new AudioConfig();
        // The same fixed encoding parameters are used for every export.
        audioConfig.setAudioEncodingParameters(2, 44100, 128000);

        final VirtualAudio audio = new VirtualAudio(this);


        // A fresh Music is trimmed so mMusic keeps its full range. The start is clamped to at
        // least 0 and the end to at most the source duration; for example, a selection converted
        // to 1.5–90 on a 60-second source exports 1.5 to 60.
        Music music = VirtualVideo.createMusic(mMusic.getMusicPath());
        music.setTimeRange(Math.max(0, Utils.ms2s(mRangeSeekBar.getSelectedMinValue())),
                Math.min(mMusic.getDuration(), Utils.ms2s(mRangeSeekBar.getSelectedMaxValue())));
        try {
            // A rejected music is only logged, and the export below still runs.
            audio.addMusic(music, true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        audio.export(this, mPathOUri, audioConfig, new ExportListener() {
            @Override
            public void onExportEnd(int resultCode, int arg1, String arg2) {
                // The progress dialog is closed before either result branch runs.
                if (vExpDialog != null) {
                    vExpDialog.cancel();
                    vExpDialog = null;
                }
                SysAlertDialog.cancelLoadingDialog();
                if (resultCode >= BaseVirtual.RESULT_SUCCESS) {
                    // For a MediaStore entry, the output's duration is stored in milliseconds and
                    // IS_PENDING is cleared through update; otherwise the file is inserted into
                    // the album with the same duration.
                    if (enableUri) {
                        Music music = VirtualVideo.createMusic(mPathOUri);
                        mContentValues.put(MediaStore.Audio.Media.DURATION, Utils.s2ms(music.getDuration()));
                        mContentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);
                        getContentResolver().update(Uri.parse(mPathOUri), mContentValues, null, null);
                    } else {
                        Music music = VirtualVideo.createMusic(mPathOUri);
                        ExportUtils.insertToAlbumP(ExtractSoundActivity.this,
                                mPathOUri, 0, 0, 3, BaseSdkEntry.getSdkService().getExportConfig()
                                        .getArtist(), Utils.s2ms(music.getDuration()));
                    }
                    // Returns the file path or content Uri string under "edit_result" and closes
                    // the screen.
                    gotoNext(mPathOUri);
                } else {
                    // Closes the canceling dialog raised by CANCEL_EXPORT, tells cancel apart from
                    // failure, then removes the partial output, either the MediaStore row or the
                    // file.
                    if (mCancelLoading != null) {
                        mCancelLoading.cancel();
                        mCancelLoading.dismiss();
                        mCancelLoading = null;
                    }
                    if (resultCode == BaseVirtual.WHAT_EXPORT_CANCEL) {
                        onToast(getString(R.string.veliteuisdk_export_canceled));
                    } else {
                        onToast(getString(R.string.export_failed));
                    }
                    if (enableUri) {
                        getContentResolver().delete(Uri.parse(mPathOUri), null, null);
                    } else {
                        FileUtils.deleteAll(mPathOUri);
                    }
                }
            }

            @Override
            public void onExportStart() {
                // Shows a non-cancelable progress dialog whose cancel button asks for confirmation
                // before stopping the export.
                vExpDialog = SysAlertDialog.showHoriProgressDialog(
                        ExtractSoundActivity.this,
                        getString(R.string.veliteuisdk_extract_sound),
                        false, false, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                vExpDialog.setCanceledOnTouchOutside(false);
                vExpDialog.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SysAlertDialog.showAlertDialog(ExtractSoundActivity.this, "", getString(R.string.cancel_export),
                                getString(R.string.veliteuisdk_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                getString(R.string.veliteuisdk_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming closes the progress dialog and cancels the
                                        // export; the message then shows the canceling dialog,
                                        // which stays up until onExportEnd's failure branch closes
                                        // it.
                                        vExpDialog.cancel();
                                        vExpDialog.dismiss();
                                        audio.cancelExport();
                                        mHandler
                                                .obtainMessage(CANCEL_EXPORT)
                                                .sendToTarget();

                                    }
                                });
                    }
                });


            }

            @Override
            public boolean onExporting(int current, int total) {
                if (vExpDialog != null) {
                    // Max and progress take the totals passed in by the export callback.
                    vExpDialog.setMax(total);
                    vExpDialog.setProgress(current);
                }

                return true;
            }
        });
    }

    private void onPrepared() {
        // A separate VirtualVideo is built only for the thumbnails, so the one bound to the player
        // is left untouched.
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMusic.getMusicPath());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        virtualVideo.addScene(scene);
        // Adding 0.0f forces float division; for example, 1920 by 1080 gives about 1.78 instead of
        // 1.
        float rato = (mVirtualVideoView.getVideoWidth() + 0.0f) / mVirtualVideoView.getVideoHeight();
        mThumbNailView.setVirtualVideo(rato, virtualVideo);
        mThumbNailView.setStartThumb();

        int totalMs = Utils.s2ms(mVirtualVideoView.getDuration());

        // The selection is reset to the whole duration, so both labels start at the full length.
        mRangeSeekBar.setDuration(totalMs);
        mRangeSeekBar.setSeekBarRangeValues((long) 0, (long) totalMs);
        mRangeSeekBar.setProgress(0);
        mTvDuration.setText(getTime(totalMs));
        mTvRemainDuration.setText(getTime(totalMs));

    }

    private void prepareMedia(long minVal, long maxVal) {
        onTrimText(minVal, maxVal);
    }

    private void onTrimText(long minVal, long maxVal) {
        // The range length is clamped to at least 0; a selection of 2000 to 7500 ms shows 5500 ms.
        mTvRemainDuration.setText(getTime((int) Math.max(0, maxVal - minVal)));
    }

    /**
     * The value -1 means no position was saved, so onResume skips the seek.
     */
    private float lastProgress = -1;

    @Override
    protected void onPause() {
        super.onPause();
        // Reset first so that a missing view leaves -1 and no stale position is restored.
        lastProgress = -1;
        if (this.mVirtualVideoView != null) {
            if (this.mVirtualVideoView.isPlaying()) {
                pause();
            }
            // The position is saved in the player's own units and passed back unchanged to seekTo
            // in onResume.
            lastProgress = this.mVirtualVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lastProgress != -1) {
            mVirtualVideoView.seekTo(lastProgress);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, the current state is applied again so the play icon matches the
        // player.
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }


    private void gotoNext(String out) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", out);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void pause() {
        mVirtualVideoView.pause();
        // The fade animation is cleared so the play icon stays visible.
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // The pause icon fades out once playback starts.
        ViewUtils.fadeOut(this, mIvVideoPlayState);
    }

    /**
     * The last seek position actually applied, in milliseconds, used by seekTo to throttle.
     */
    private long mLastProgress = 0;

    private void seekTo(long time) {
        int seek = (int) time;
        // A seek runs when the target is under 500 ms or differs from the last applied one by more
        // than 150 ms. With the last seek at 1000, a target of 1100 is skipped, while 1200 is
        // applied and recorded.
        if (seek < 500 || Math.abs(mLastProgress - seek) > 150) {
            mVirtualVideoView.seekTo(Utils.ms2s(seek));
            mLastProgress = seek;
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * 对音频重新配置参数
     */
    private void reload(VirtualVideo virtualVideo) {
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMusic.getMusicPath());
            virtualVideo.addScene(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }
}
