/*
 * Lets the user compress one source video: it shows the source's resolution, frame rate, bit rate
 * and file size, offers three preset modes or a custom mode, and live-updates an estimated output
 * size as settings change. `onCreate` wires the views first, then `init` reads the scene passed in
 * the intent and `setMediaInfo` fills the source values that every later listener reads. The radio
 * groups and the bit-rate seek bar write `imgResotion`, `frameRate`, `mNewWidth`/`mNewHeight` and
 * `mNewBit`. `onPreview` and `initCompressConfig` read those same fields when building a short
 * preview or the full compression job. A finished compression returns the output path to the
 * caller through the activity result.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.ICompressVideoCallback;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.listener.OnGlobalLayoutListener;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Locale;

public class VideoCompressActivity extends LiteBaseActivity implements View.OnClickListener {

    /**
     * Preview player; the seek bar, play button, full-screen toggle and lifecycle callbacks all
     * drive it, and it is cleaned up and nulled in `onDestroy`.
     */
    private VirtualVideoView mMediaPlayer;
    private VirtualVideo mVirtualVideo;

    private View mContent;

    private Scene mScene = null;
    private MediaObject mMediaObject = null;
    private ImageView mBtnPlay, mBtnFullScreen;
    /**
     * Source width divided by height, applied to the preview frame on start and again when
     * entering full screen.
     */
    private float mAsp = 0;
    private boolean isFullScreen = false;
    private LinearLayout mMenuLayout;

    private TextView mSrcSize, mSrcFPS, mSrcBit;
    private TextView mOldSize, mTvNewBit;
    private TextView mNewSize, customSize;
    private SeekBar mSbNewBit;
    private RelativeLayout non_mCustom;
    /**
     * Target output dimensions sent to the compressor; `setMediaInfo` first sets them to the
     * source size, and `applySize` recomputes them from a chosen short-side resolution.
     */
    private int mNewWidth = 480;
    private int mNewHeight = 640;
    /**
     * Target video bit rate in Mbps; it is multiplied by 1,000,000 for the preview encoder and fed
     * to the size estimate in `setNewSize`.
     */
    private float mNewBit = 0.85f;
    /**
     * 0 while a preset mode panel is shown, 1 while the custom panel is shown, as set by `setUI`.
     */
    private int mStateUI = 0;
    /**
     * Playback length in milliseconds, known only after the player reports it is prepared; it
     * bounds the time seek bar.
     */
    private int mDuration = 0;
    private TextView non_mCustom_preview, mCustom_preview;
    private CheckBox mCbHardware;
    private TextView mTvCurTime, mTvTotalTime;
    private SeekBar seekBarTime;
    private PreviewFrameLayout mPreviewPlayer;
    private OnGlobalLayoutListener mGlobalLayoutListener;
    private LinearLayout mCustom;
    /**
     * Currently chosen short-side resolution, passed to `applySize` and used as the preview's
     * output size.
     */
    private int imgResotion;
    private int frameRate;
    /**
     * Shorter side of the source (height for landscape, width otherwise); the size group compares
     * it with 1080 and `setUI` compares it with 720.
     */
    private int oldImgResotion;
    private int oldFrameRate;
    /**
     * Source file size in MB, or an estimate when the length can't be read; it caps the new size
     * and is the base for the reduction percentage.
     */
    private float mOldSizeValue;
    private float mNewSizeValue;

    private int frameSelectId;
    private int imgResSelectId;
    private int oldframeSelectId;
    private int oldimgResSelectId;
    /**
     * Source video bit rate in Mbps, the base from which every preset and the custom default
     * derive the new bit rate.
     */
    private float oldBitRate;
    /**
     * Value parsed from the sample-rate metadata and scaled down by a million; it is added to the
     * video bit rate in each size estimate.
     */
    private float mAudio = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound by `initView` before `init`, because `init` and `setMediaInfo` write
        // straight into those views.
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.getInstance().logViewEvent("视频压缩编辑页");
        setContentView(R.layout.veliteuisdk_activity_video_compress);
        initView();
        init();
        showWatermark(mPreviewPlayer);
    }

    private void init() {
        initDemoTitleBar(R.string.veliteuisdk_compress);
        // Without a scene there is nothing to compress, so the screen shows a message and closes
        // before touching `mMediaObject`.
        mScene = getIntent().getParcelableExtra("intent_extra_scene");
        if (null == mScene) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        // Only the first media item of the scene is compressed and described; any other items are
        // ignored by this screen.
        mMediaObject = mScene.getAllMedia().get(0);

        mAsp = mMediaObject.getWidth() / ((float) (mMediaObject.getHeight()));
        mPreviewPlayer.setAspectRatio(mAsp);
        mContent = findViewById(android.R.id.content);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideo.addScene(mScene);
        try {
            // A build failure is only logged, so the screen stays open with the source info shown
            // but possibly no playable preview.
            mVirtualVideo.build(mMediaPlayer);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        // Source values must be loaded before the smart mode is checked, since that mode's
        // listener derives the new bit rate from `oldBitRate`.
        setMediaInfo();
        setChecked(R.id.rb_smart_mode);

    }

    /**
     * 比特率格式化
     */
    private String format(float value) {
        // Uses an English locale so the decimal separator is always a dot, for bit rates and
        // megabyte sizes alike; 1.5 becomes "1.50".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }


    private void initView() {
        non_mCustom_preview = $(R.id.non_mCustom_preview);
        mCustom_preview = $(R.id.mCustom_preview);
        mCustom = $(R.id.mCustom);
        non_mCustom = $(R.id.non_mCustom);
        mBtnPlay = $(R.id.btnPlay);
        mBtnFullScreen = $(R.id.btnFullScreen);
        mMenuLayout = $(R.id.menu_layout);
        mSrcSize = $(R.id.srcSize);
        mSrcFPS = $(R.id.srcFrame);
        mSrcBit = $(R.id.srcBitRate);

        mOldSize = $(R.id.tv_compress_old_size);
        mSbNewBit = $(R.id.sb_compress_bit);
        mTvNewBit = $(R.id.tv_compress_bit);
        mNewSize = $(R.id.tv_compress_new_size);
        customSize = $(R.id.tv_compress_customise_new_size);
        mCbHardware = $(R.id.cb_hardware);

        mPreviewPlayer = $(R.id.rlPreview_playerHori);
        mMediaPlayer = $(R.id.epvPreviewHori);
        mBtnPlay.setOnClickListener(this);
        non_mCustom_preview.setOnClickListener(this);
        mCustom_preview.setOnClickListener(this);
        mBtnFullScreen.setOnClickListener(this);
        mTvCurTime = $(R.id.tvPlayTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        seekBarTime = $(R.id.seekBarTime);

        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek here; programmatic updates from `onProgress` during
                // playback must not feed back into `seekTo`.
                if (fromUser) {
                    onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more on release so the final thumb position is applied even if the
                // last drag event was missed.
                onProgressChanged(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            private void onProgressChanged(int progress) {
                // Clamps the value to 0..mDuration milliseconds, then converts to seconds because
                // the player seeks in seconds.
                progress = Math.min(mDuration, Math.max(0, progress));
                mMediaPlayer.seekTo(Utils.ms2s(progress));
                onProgress(progress);

            }
        });
        RadioGroup mRgMode = $(R.id.rg_compress_mode);
        mRgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any choice other than custom shows the preset panel. `setUI(1)` also picks
                // default size and frame buttons, and checking them fires the other two group
                // listeners.
                if (checkedId == R.id.rb_size_customize) {
                    setUI(1);
                } else {
                    setUI(0);
                }

                // Each preset targets a 720 short side at 24 fps and caps the bit rate: smart caps
                // at 2 Mbps, or 0.6 of the source below that. A 1.5 Mbps source gives 0.9 Mbps,
                // and a 5 Mbps source gives 2.
                if (checkedId == R.id.rb_smart_mode) {
                    applySize(720);
                    frameRate = 24;
                    if (oldBitRate < 2) {
                        mNewBit = (float) (oldBitRate * 0.6);
                    } else {
                        mNewBit = (float) 2;
                    }
                } else if (checkedId == R.id.rb_clarity_first) {
                    applySize(720);
                    frameRate = 24;
                    if (oldBitRate < 3) {
                        mNewBit = (float) (oldBitRate * 0.75);
                    } else {
                        mNewBit = (float) 3;
                    }
                } else if (checkedId == R.id.rb_shrink_first) {
                    applySize(720);
                    frameRate = 24;
                    if (oldBitRate < 1) {
                        mNewBit = (float) (oldBitRate * 0.5);
                    } else {
                        mNewBit = (float) 1;
                    }

                }
                setNewSize();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });


        RadioGroup mRgSize = $(R.id.rg_compress_size);
        mRgSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeping the original size is refused when its short side exceeds 1080. The
                // previous button is re-checked, which re-enters this listener with that id, and
                // `applySize` then reuses the unchanged `imgResotion`.
                if (checkedId == R.id.size_original) {
                    if (oldImgResotion > 1080) {
                        onToast(R.string.veliteuisdk_imgreso_point);
                        setChecked(oldimgResSelectId);
                    } else {
                        imgResotion = oldImgResotion;
                    }
                } else if (checkedId == R.id.size_480p) {
                    imgResotion = 480;
                } else if (checkedId == R.id.size_720p) {
                    imgResotion = 720;
                } else if (checkedId == R.id.size_1080p) {
                    imgResotion = 1080;
                }
                // Resolution changes only recompute the output dimensions; they leave the
                // estimated size alone, because the estimate depends on bit rate and duration
                // alone.
                applySize(imgResotion);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        RadioGroup frameRg = $(R.id.rg_compress_frame);
        frameRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.frame_original) {
                    // Keeping the original frame rate is refused above 30 fps, and the previous
                    // frame button is re-checked instead.
                    if (oldFrameRate > 30) {
                        onToast(R.string.veliteuisdk_frame_point);
                        setChecked(oldframeSelectId);
                    } else {
                        frameRate = oldFrameRate;
                    }
                } else if (checkedId == R.id.frame_20) {
                    frameRate = 20;
                } else if (checkedId == R.id.frame_24) {
                    frameRate = 24;
                } else if (checkedId == R.id.frame_30) {
                    frameRate = 30;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        mSbNewBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //避免正常的数据在转换时出错,必须四舍五入进行转换
                    BigDecimal sp = new BigDecimal(progress / 100.0f);
                    // Progress is in hundredths of a Mbps: 137 becomes 1.37. The float is rounded
                    // half-up to two decimals, so a value such as 1.3699999 is not shown or used.
                    mNewBit = sp.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    // At the far right the label shows the source rate itself, because the bar's
                    // max was truncated from `oldBitRate * 100` and would read slightly lower.
                    if (progress == mSbNewBit.getMax()) {
                        mTvNewBit.setText(format(oldBitRate) + "Mbps");
                    } else if (progress == 0) {
                        mTvNewBit.setText("0Mbps");
                    } else {
                        mTvNewBit.setText(mNewBit + "Mbps");
                    }
                    setNewSize();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mMediaPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();
                fixWatermarkRect();
                // The player reports seconds; the duration is kept in milliseconds so the seek bar
                // has millisecond steps.
                mDuration = Utils.s2ms(mMediaPlayer.getDuration());
                mTvTotalTime.setText(getFormatTime(mDuration));
                seekBarTime.setMax(mDuration);
            }

            @Override
            public void onPlayerCompletion() {
                // Playback rewinds to the start and pauses at the end, so the play button is ready
                // to replay.
                mMediaPlayer.seekTo(0);
                pauseVideo();
            }

            @Override
            public void onGetCurrentPosition(float currentSeconds) {
                final int ms = Utils.s2ms(currentSeconds);
                onProgress(ms);
            }

        });

        mPreviewPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void onPreview() {
        // Builds a separate preview export from a fresh media object over the same source, trimmed
        // by `setTimeRange(0, 10)`, so the user can judge quality without compressing the whole
        // file.
        ExportHandler handler = new ExportHandler(this, new ExportHandler.IExport() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                Scene scene;
                MediaObject obj;
                try {
                    scene = VirtualVideo.createScene();
                    obj = new MediaObject(mMediaObject.getMediaPath());
                    obj.setTimeRange(0, 10);
                    scene.addMedia(obj);
                    virtualVideo.addScene(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        VideoConfig vc = new VideoConfig();
        // Uses the chosen short-side resolution and the source aspect; with the 0.85 Mbps default
        // the encoder gets 850000 bits per second.
        vc.setAspectRatio(imgResotion, (float) mMediaObject.getWidth() / mMediaObject.getHeight());
        vc.setVideoEncodingBitRate((int) (mNewBit * 1000 * 1000));
        vc.setVideoFrameRate(frameRate);
        vc.setBackgroundColor(Color.BLACK);
        handler.onExportPreview(false, vc, BaseSdkEntry.getSdkService().getExportConfig().saveDir);
    }

    /**
     * Treats `value` as the short side and scales the long side by the aspect. For 1920x1080 and
     * 720, height is 720 and width (int)(720 * 1.777…) = 1280. For 1080x1920 and 720, width is 720
     * and height (int)(720 / 0.5625) = 1280.
     */
    private void applySize(int value) {
        this.imgResotion = value;
        final float aspect = mMediaObject.getWidth() / (float) mMediaObject.getHeight();
        if (mMediaObject.getWidth() / (float) mMediaObject.getHeight() > 1) {
            mNewHeight = value;
            mNewWidth = (int) (value * aspect);
        } else {
            mNewWidth = value;
            mNewHeight = (int) (value / aspect);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only asks to discard changes when the normal layout
        // is showing.
        if (isFullScreen) {
            setFullScreen(false);
        } else {
            onShowAlert();
        }
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }, getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, false, null).show();
    }


    @Override
    protected void onNextClick() {
        // The title bar's next action pauses the preview, then hands off to the base class's
        // export preparation.
        pauseVideo();
        prepareExport(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onExportVideo() {
        pauseVideo();
        export();

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPlay) {
            playOrPause();
        } else if (id == R.id.btnFullScreen) {
            setFullScreen(!isFullScreen);
        } else if (id == R.id.mCustom_preview || id == R.id.non_mCustom_preview) {
            onPreview();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns the compressed file path to the caller under "edit_result" with `RESULT_OK` and
     * closes this screen.
     */
    private void gotoNext(String path) {
        onToast("导出成功");
        Intent intent = new Intent();
        intent.putExtra("edit_result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    private void export() {
        // The compression settings must be registered with the service before the compression
        // call, which uses them for this source path.
        initCompressConfig();
        SdkEntry.onCompressVideo(this, mMediaObject.getMediaPath(), new ICompressVideoCallback() {
            // The progress dialog and the cancel-confirmation dialog live in the callback so each
            // compression run tracks its own dialogs.
            private HorizontalProgressDialog epdExport = null;
            private Dialog dialog = null;

            @Override
            public void onCompressStart() {
                // The progress dialog is created only once per run, even if the start callback
                // arrives more than once.
                if (epdExport == null) {
                    epdExport = SysAlertDialog.showHoriProgressDialog(VideoCompressActivity.this,
                            getString(R.string.exporting), false, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                    epdExport.setCanceledOnTouchOutside(false);
                    epdExport.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                        @Override
                        public void onCancel() {
                            dialog = SysAlertDialog.showAlertDialog(VideoCompressActivity.this,
                                    "",
                                    getString(R.string.cancel_export),
                                    getString(R.string.veliteuisdk_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }, getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming cancel stops compression only while a
                                            // progress dialog exists, and releases the
                                            // keep-screen-on flag set at start.
                                            if (epdExport != null) {
                                                SdkEntry.cancelCompressVideo();
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                            }
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    });
                        }
                    });

                }
                // Keeps the screen awake during compression; error and cancel clear the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgress(int progress, int max) {
                if (epdExport != null) {
                    epdExport.setProgress(progress);
                    epdExport.setMax(max);
                }
            }

            @Override
            public void onCompressError(String err) {
                // On error the flag is cleared and both dialogs are closed, leaving the user on
                // this screen to change settings and try again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onCompressComplete(String path) {
                // The dialogs are closed before `gotoNext` finishes the activity.
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                gotoNext(path);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources and drops references to the scene and media so nothing
        // is used after destruction.
        if (mMediaPlayer != null) {
            mMediaPlayer.cleanUp();
            mMediaPlayer = null;
        }
        mScene = null;
        mMediaObject = null;
        removeInputListener();
        super.onDestroy();
    }

    private void initCompressConfig() {
        SdkService service = BaseSdkEntry.getSdkService();
        if (null != service) {
            // Passes the hardware-codec checkbox, `mNewBit` in Mbps, the computed output size and
            // the frame rate, and saves into the device's camera folder as returned by
            // `PathUtils`.
            service.initCompressConfiguration(new CompressConfiguration.Builder()
                    .enableHWCode(mCbHardware.isChecked())
                    .setBitRate(mNewBit)
                    .setVideoSize(mNewWidth, mNewHeight)
                    .setFrameRate(frameRate)
                    .setSavePath(PathUtils.getVEDCIM()).get());
        }
    }

    private String getFormatTime(int milTime) {
        // Formats milliseconds for the current time and total time labels.
        return DateTimeUtils.stringForMillisecondTime(milTime, true, true);
    }


    private void onProgress(int progress) {
        // Called both from player position updates and from user seeks, so the bar and label stay
        // in step.
        seekBarTime.setProgress(progress);
        mTvCurTime.setText(getFormatTime(progress));
    }

    private void setFullScreen(boolean isFull) {
        // Pauses playback while the layout and orientation change, and resumes it once done.
        SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_loading);
        pauseVideo();

        if (isFull) {
            if (CoreUtils.hasIceCreamSandwich())
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            mMenuLayout.setVisibility(View.GONE);
            mBtnFullScreen.setImageResource(R.drawable.veliteuisdk_edit_intercept_revert);
            isFullScreen = true;
            mPreviewPlayer.setAspectRatio(mAsp);

            // Landscape video locks to sensor landscape, and any other shape locks to portrait.
            if (mMediaPlayer.getVideoWidth() > mMediaPlayer.getVideoHeight()) {
//                        横屏
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
//                        竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fixWatermarkRect(View.GONE);
        } else {
            if (CoreUtils.hasIceCreamSandwich())
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mMenuLayout.setVisibility(View.VISIBLE);
            mBtnFullScreen.setImageResource(R.drawable.veliteuisdk_edit_intercept_fullscreen);
            isFullScreen = false;
            // Leaving full screen undoes only a landscape lock; portrait is restored in that case.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fixWatermarkRect(View.VISIBLE);
        }

        SysAlertDialog.cancelLoadingDialog();
        playVideo();
    }

    private void setMediaInfo() {
        float mSampleRate = 0.0f;
        // Reads frame rate, sample rate and bit rate from the file's metadata. The frame and bit
        // values are parsed without a null check, so missing metadata throws here.
        final VideoMetadataRetriever mmr = new VideoMetadataRetriever();
        mmr.setDataSource(mMediaObject.getMediaPath());

        frameRate = oldFrameRate = (int) Integer.parseInt(mmr.extractMetadata(4));//帧率
        String sampleRate = mmr.extractMetadata(6);//音频采样率
        // Converts the raw value to Mbps by dividing twice by 1000; 2500000 becomes 2.5.
        oldBitRate = Integer.parseInt(mmr.extractMetadata(1)) / 1000f / 1000f;// 获取比特连码率

        if (sampleRate != null) {
            mSampleRate = Integer.parseInt(sampleRate) / 1000f / 1000f;
        }
        mAudio = mSampleRate;
        mNewWidth = mMediaObject.getWidth();
        mNewHeight = mMediaObject.getHeight();
        mNewBit = oldBitRate;

        mSrcBit.setText(format(oldBitRate) + "Mbps");
        mSrcFPS.setText(frameRate + "/s");
        mSrcSize.setText(mNewWidth + "*" + mNewHeight);

        if (mNewWidth > mNewHeight) {
            oldImgResotion = mNewHeight;
        } else {
            oldImgResotion = mNewWidth;
        }

        // The bar's max is the source rate in hundredths, truncated: 2.567 Mbps gives 256, so the
        // user can only lower the bit rate.
        mSbNewBit.setMax((int) (mNewBit * 100));
        mSbNewBit.setProgress((int) (mNewBit * 100));
        mTvNewBit.setText(format(mNewBit) + "Mbps");
        long length = readFileLength();
        // Uses the real file length when it can be read. Otherwise it falls back to the same
        // formula as `setNewSize`, so the reduction starts at 0%.
        if (length > 0) {
            mOldSizeValue = length / 1024f / 1024f;
        } else {
            mOldSizeValue = ((mAudio + mNewBit) * mMediaObject.getDuration()) / 8.0f;
        }
        String oldSizeStr = format(mOldSizeValue) + "MB";
        mOldSize.setText(oldSizeStr);
        setNewSize();
        // A source below 0.5 Mbps is too low to compress further; the dialog lets the user only
        // acknowledge and leave.
        if (oldBitRate < 0.5f) {
            showSrcBit();
        }
    }

    private float sizeFormat(int length) {
        return length / 1024f / 1024f;
    }

    /**
     * 读取文件大小
     */
    private long readFileLength() {
        long length;
        // Content URIs can't be read with `File`, so their size comes from the open descriptor's
        // stream. Any failure returns 0, which sends `setMediaInfo` to its fallback estimate.
        if (RUtils.isUri(mMediaObject.getMediaPath())) {
            InputStream is = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(mMediaObject.getMediaPath()), "r");
                is = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                length = is.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            File file = new File(mMediaObject.getMediaPath());
            // For a plain path `File.length()` yields 0 when the file is missing, which also
            // triggers the fallback.
            length = file.length();
        }
        return length;
    }

    private void setNewSize() {
        // Estimates the size as (audio + video Mbps) times duration over 8. With no audio term, 2
        // Mbps and a duration of 60 give 15. The estimate is capped at the source size, so it
        // never shows growth. With a 20 MB source the label reads "15.00M(↓25%)". A source size of
        // 0 makes the percentage NaN, and the cast turns that into 0.
        float value = ((mAudio + mNewBit) * mMediaObject.getDuration()) / 8.0f;
        mNewSizeValue = Math.min(value, mOldSizeValue);
        mNewSize.setText(format(mNewSizeValue) + "M(\u2193" + (int) Math.rint(((mOldSizeValue - mNewSizeValue) / mOldSizeValue) * 100) + "%)");
        customSize.setText(format(mNewSizeValue) + "M(\u2193" + (int) Math.rint(((mOldSizeValue - mNewSizeValue) / mOldSizeValue) * 100) + "%)");
    }


    private void playOrPause() {
        if (mMediaPlayer.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void stopVideo() {
        mMediaPlayer.stop();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }


    /**
     * Sets the play icon even when nothing was playing, so the button always matches a stopped
     * state.
     */
    private void pauseVideo() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    private void playVideo() {
        mMediaPlayer.start();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_pause);
    }

    public void setUI(int stateUI) {
        this.mStateUI = stateUI;
        // Showing the custom panel resets its defaults each time: half the source bit rate, but at
        // least 0.5 Mbps and never above the source. 4 Mbps gives 2, 0.8 gives 0.5, and 0.3 stays
        // 0.3.
        if (stateUI == 0) {
            mCustom.setVisibility(View.GONE);
            non_mCustom.setVisibility(View.VISIBLE);
        } else if (stateUI == 1) {
            mCustom.setVisibility(View.VISIBLE);
            non_mCustom.setVisibility(View.GONE);
            mNewBit = Math.min(oldBitRate, Math.max(0.5f, oldBitRate / 2.0f));
            mSbNewBit.setProgress((int) (100 * mNewBit));
            mTvNewBit.setText(format(mNewBit) + "Mbps");
            mTvNewBit.setText(format(mNewBit) + "Mbps");
            // Sources whose short side is under 720 keep their original size; others default to
            // 720p. Likewise under 24 fps keeps the original rate, otherwise 24 fps.
            if (oldImgResotion < 720) {
                imgResSelectId = R.id.size_original;
            } else if (oldImgResotion >= 720) {
                imgResSelectId = R.id.size_720p;
            }
            if (oldFrameRate < 24) {
                frameSelectId = R.id.frame_original;
            } else if (oldFrameRate >= 24) {
                frameSelectId = R.id.frame_24;
            }
            // These ids are remembered so the size and frame listeners can restore them when
            // "original" is refused.
            oldframeSelectId = frameSelectId;
            oldimgResSelectId = imgResSelectId;
            // Checking the buttons fires the size and frame listeners when the checked state
            // changes, and those listeners apply the new size and frame rate.
            setChecked(imgResSelectId);
            setChecked(frameSelectId);

        }
    }

    /**
     * 选中指定的RadioButton
     *
     * @param resid
     */
    private void setChecked(int resid) {
        final RadioButton rb = $(resid);
        rb.setChecked(true);
    }

    private void showSrcBit() {
        SysAlertDialog.createSingleAlertDialog(this, "",
                getString(R.string.veliteuisdk_bit_point),
                "", "", null, getString(R.string.veliteuisdk_album_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends a local broadcast before closing; receivers registered elsewhere
                        // in the app decide what to do with it.
                        LocalBroadcastManager.getInstance(VideoCompressActivity.this).sendBroadcast(new Intent("action_filter_compress"));
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, false, null, Gravity.CENTER).show();
    }


    private void removeInputListener() {
        // Detaches the layout listener and calls its `resetUI` if one was set; it runs from
        // `onDestroy`.
        if (mContent != null && mGlobalLayoutListener != null) {
            mContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the play button icon is re-synced to the player's actual state; only
        // the icon changes, since playback is already in that state.
        if (hasFocus) {
            if (mMediaPlayer.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }
}
