/*
 * Shows a preview of the first media item of a scene passed in through the intent, then re-encodes
 * that item through the SDK compressor and returns the new file path to the caller. onCreate looks
 * up the views, attaches the playback listener and builds the scene into the player. The player
 * reports positions in seconds, while the seek bar and time labels work in milliseconds. The
 * update button pauses playback and calls prepareExport. The onExportVideo override reads the
 * source's metadata, sets compression options from it, and reports progress, success or failure
 * through dialogs.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.ICompressVideoCallback;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 修改视频的md5值
 */
public class VideoMD5Activity extends LiteBaseActivity implements View.OnClickListener {
    private static String TAG = "VideoMD5Activity";
    private PreviewFrameLayout mPflVideoPreview;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mPlayer;
    /**
     * Playback position in milliseconds, saved by onPause. onResume seeks back to it only when it
     * is above zero, then sets it to -1 so a later resume without a new pause does not seek again.
     */
    private int mLastPlayPostion;

    private TextView mTvVideoCurrentPos;
    private TextView mTvVideoDuration;
    private ImageView mIvVideoPlayState;
    private SeekBar mSbPlayControl;

    /**
     * Scene read from the intent extra. Both the preview and the export use only its first media
     * item.
     */
    private Scene mScene;

    /**
     * Path or content Uri string of the first media item, read by getFileMD5.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.getInstance().logViewEvent("修改MD5编辑页");
        setContentView(R.layout.activity_video_md5);
        mScene = getIntent().getParcelableExtra("intent_extra_scene");
        // Without a scene there is nothing to preview or export, so the activity closes. The
        // return keeps the view and player setup below from running on a null scene.
        if (mScene == null) {
            onToast(R.string.veliteuisdk_select_media_hint);
            finish();
            return;
        }

        // The scene must hold at least one media item, since get(0) is taken without a size check.
        MediaObject mediaObject = (MediaObject) mScene.getAllMedia().get(0);
        videoPath = mediaObject.getMediaPath();
        // initView must run before initPlayer, because initPlayer registers its listener on
        // mPlayer, which initView looks up.
        initView();
        initPlayer();

        mVirtualVideo = new VirtualVideo();
        // The float cast keeps the ratio fractional: 1920 by 1080 gives about 1.78, where integer
        // division would give 1.
        mPflVideoPreview.setAspectRatio(mediaObject.getWidth() / (float) mediaObject.getHeight());
        showWatermark(findViewById(R.id.rlPreview));
        // The loading dialog stays up until the player reports prepared or an error, or until
        // build fails.
        SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_loading);
        build();
    }

    @Override
    protected void onDestroy() {
        // Both fields are checked for null because onCreate may have returned early, before the
        // player was looked up or the VirtualVideo was created.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.cleanUp();
            mPlayer = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // s2ms turns the player's float seconds into the integer milliseconds used by the seek
            // bar and the labels.
            mLastPlayPostion = MiscUtils.s2ms(mPlayer.getCurrentPosition());
            pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both zero and the -1 sentinel skip the seek.
        if (mLastPlayPostion > 0) {
            if (null != mPlayer)
                onSeekTo(mLastPlayPostion);
            mLastPlayPostion = -1;
        }
    }


    private void initPlayer() {
        mPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            // Runs as playback advances: it hides the play icon and moves the time label and seek
            // bar to the new position. The setProgress call here does not loop back into a seek,
            // because the seek bar listener ignores changes not made by the user.
            @Override
            public void onGetCurrentPosition(float timestamp) {
                mIvVideoPlayState.setVisibility(View.INVISIBLE);
                mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
                int msPostion = MiscUtils.s2ms(timestamp);
                mTvVideoCurrentPos.setText(getTime(msPostion));
                mSbPlayControl.setProgress(msPostion);
            }

            @Override
            public void onPlayerCompletion() {
                onComplete();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "onPlayerError: " + what + " extra:" + extra);
                SysAlertDialog.cancelLoadingDialog();
                onToast(R.string.veliteuisdk_preview_error);
                return false;
            }

            // Once the player is prepared, the duration in milliseconds becomes the seek bar's
            // max, so any progress value is a millisecond position. The watermark rectangle is
            // adjusted only at this point.
            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();
                int durations = MiscUtils.s2ms(mPlayer.getDuration());
                mSbPlayControl.setMax(durations);
                mTvVideoDuration.setText(getTime(durations));
                mTvVideoCurrentPos.setText(getTime(0));
                fixWatermarkRect();
            }
        });
    }

    /**
     * Registers this activity as the click handler for the back button, update button, play-state
     * icon and preview container, all of which are dispatched in onClick.
     */
    private void initView() {
        TextView mTvTitle = $(R.id.tvTitle);
        mTvTitle.setText(R.string.veliteuisdk_update_md5);
        mPflVideoPreview = $(R.id.rlPlayerContainer);
        mTvVideoCurrentPos = $(R.id.tvEditorCurrentPos);
        mTvVideoDuration = $(R.id.tvEditorDuration);
        mSbPlayControl = $(R.id.sbEditor);
        mIvVideoPlayState = $(R.id.ivPlayerState);
        mPlayer = $(R.id.epvPreview);
        mPflVideoPreview.setClickable(true);
        $(R.id.ivPlayerState).setOnClickListener(this);
        mPflVideoPreview.setOnClickListener(this);
        $(R.id.btnLeft).setOnClickListener(this);
        $(R.id.btn_update).setOnClickListener(this);
        mSbPlayControl.setOnSeekBarChangeListener(mOnSeekbarListener);
    }


    /**
     * Created as a field initializer, so it already exists when initView attaches it during
     * onCreate.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
        // Remembers whether playback was running when the drag began, so onStopTrackingTouch
        // resumes playback only in that case.
        private boolean IsPlayingOnSeek = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek. Progress set by the player callback or by onComplete arrives
            // with fromUser false and is ignored.
            if (fromUser) {
                onSeekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mPlayer.isPlaying()) {
                pauseVideo();
                IsPlayingOnSeek = true;
            } else
                IsPlayingOnSeek = false;
        }

        @SensorsDataInstrumented
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (IsPlayingOnSeek) {
                playVideo();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    /**
     * At the end of playback the preview rewinds to the start and shows the play icon, so the next
     * tap plays from zero.
     */
    private void onComplete() {
        onSeekTo(0);
        mSbPlayControl.setProgress(0);
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    /**
     * Takes milliseconds and converts them to the player's seconds. The time label is updated at
     * once instead of waiting for the next position callback.
     */
    private void onSeekTo(int msTime) {
        mPlayer.seekTo(MiscUtils.ms2s(msTime));
        mTvVideoCurrentPos.setText(getTime(msTime));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it shows the inherited cancel-edit dialog instead.
        showCancelEditDialog();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_update) {
            pauseVideo();
            prepareExport(1);
        } else if (viewId == R.id.btnLeft) {
            onBackPressed();
        } else if (viewId == R.id.ivPlayerState || viewId == R.id.rlPlayerContainer) {
            // Tapping the icon or the preview toggles play and pause based on the player's actual
            // state, not on the icon.
            if (mPlayer.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void build() {
        pauseVideo();
        mVirtualVideo.reset();
        mVirtualVideo.addScene(mScene);
        try {
            mVirtualVideo.build(mPlayer);
            playVideo();
        } catch (InvalidStateException e) {
            e.printStackTrace();
            // When build throws, playback never starts and onPlayerPrepared never closes the
            // loading dialog, so it is closed here.
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
        }
    }

    private void pauseVideo() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    private void playVideo() {
        mPlayer.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // The fade-out animation is set before the icon is hidden, so the icon fades instead of
        // vanishing.
        mIvVideoPlayState.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.veliteuisdk_fade_out
               ));
        mIvVideoPlayState.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, such as after a dialog closes, the icon is redrawn to match whether
        // the player is actually playing.
        if (hasFocus) {
            if (mPlayer.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Reads the whole video in 1024-byte chunks, through the content resolver for a Uri string or
     * a FileInputStream for a plain path, and returns the MD5 digest as lowercase hex. It returns
     * null when the path is empty, when the stream cannot be opened, or when any exception occurs
     * while reading.
     */
    private String getFileMD5() {
        if (TextUtils.isEmpty(videoPath)) {
            Log.e(TAG, "路径为空");
            return null;
        }
        String result = null;
        MessageDigest digest;
        InputStream inputStream;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            if (MiscUtils.isUri(videoPath)) {
                try {
                    inputStream = this.getContentResolver().openInputStream(Uri.parse(videoPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    inputStream = null;
                }
            } else {

                try {
                    inputStream = new FileInputStream(new File(videoPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    inputStream = null;
                }
            }
            if (inputStream == null)
                return result;

            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            inputStream.close();
            // Signum 1 makes the digest a positive number, so the hex string never carries a minus
            // sign.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onExportVideo() {
        videoExport();
    }

    /**
     * Reads bit rate and frame rate from the source and configures the SDK compressor with them.
     * It then compresses the first media item and returns its output path to the caller.
     */
    private void videoExport() {
        MediaObject mo = mScene.getAllMedia().get(0);
        VideoMetadataRetriever retr = new VideoMetadataRetriever();
        retr.setDataSource(mo.getMediaPath());

        // The value read for key 1 is divided by 1000 twice and raised by 0.01, so 4,000,000
        // becomes 4.01. A missing or non-numeric value stops the export here, before any
        // compression setup.
        float bitRate;
        int frameRate;
        try {
            bitRate = ((Integer.parseInt(retr.extractMetadata(1)) / 1000f) / 1000f) + 0.01f;
            // The value for key 4 is rounded to a whole frame rate, so 29.97 becomes 30.
            frameRate = Math.round(Float.parseFloat(retr.extractMetadata(4)));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            onToast("导出失败");
            return;
        } finally {
            // The retriever is released in finally, on both the success path and the early return.
            retr.release();
        }
        SdkService sdk = BaseSdkEntry.getSdkService();
        // The compressor re-encodes in software at the source's own width and height and saves
        // into the directory from PathUtils.getVEDCIM. This configuration is applied only when the
        // SDK service is present.
        if (sdk != null)
            sdk.initCompressConfiguration(
                    new CompressConfiguration.Builder()
                            .enableHWCode(false)
                            .setBitRate(bitRate)
                            .setVideoSize(mo.getWidth(), mo.getHeight())
                            .setFrameRate(frameRate)
                            .setSavePath(PathUtils.getVEDCIM()).get());
        SdkEntry.onCompressVideo(this, mScene.getAllMedia().get(0).getMediaPath(), new ICompressVideoCallback() {
            // The confirmation dialog and the progress dialog are kept as fields of this callback,
            // so completion and error can dismiss them.
            private Dialog dialog = null;
            private HorizontalProgressDialog epdExport = null;

            @Override
            public void onCompressStart() {
                // The progress dialog is created only once, even if start is reported again. Its
                // cancel button does not stop the export itself; it opens a confirmation, and only
                // the yes button calls cancelCompressVideo.
                if (null == epdExport) {
                    epdExport = SysAlertDialog.showHoriProgressDialog(VideoMD5Activity.this,
                            getString(R.string.exporting_md5), false, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                    epdExport.setCanceledOnTouchOutside(false);
                    epdExport.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                        @Override
                        public void onCancel() {

                            dialog = SysAlertDialog.showAlertDialog(VideoMD5Activity.this, "",
                                    getString(R.string.cancel_export),
                                    getString(R.string.veliteuisdk_no),
                                    new DialogInterface.OnClickListener() {
                                        @SensorsDataInstrumented
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }, getString(R.string.veliteuisdk_yes),
                                    new DialogInterface.OnClickListener() {
                                        @SensorsDataInstrumented
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (epdExport != null) {
                                                SdkEntry.cancelCompressVideo();
                                            }
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    });
                        }
                    });
                }
                // The screen is kept on while compressing. onCompressError clears this flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgress(int progress, int totals) {
                if (epdExport != null) {
                    // The dialog's max is set again from totals on every progress report.
                    epdExport.setProgress(progress);
                    epdExport.setMax(totals);
                }
            }

            @Override
            public void onCompressComplete(String path) {
                if (null != epdExport) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
                onToast("导出成功");
                Intent intent = new Intent();
                intent.putExtra("edit_result", path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCompressError(String msg) {
                if (null != epdExport) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                onToast(TextUtils.isEmpty(msg) ? "导出失败" : msg);
            }
        });
    }

}
