/*
 * Records audio on a screen whose record button starts and stops a recording run by
 * AudioRecordEntry. Each recording is configured from this activity's fields for noise level,
 * filter, input source and mic/app gain. Every start first creates a new output target: a pending
 * MediaStore entry on Android Q and later, otherwise a file path, either kept as a string in
 * mPathOUri. Recorder callbacks drive the UI, a 50 ms Handler loop feeds volume to the waveform,
 * and settings fragments write back through the IRecordCallback methods.
 */
package com.dalrivio.lite.demo.audio;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioListFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioNSFragment;
import com.dalrivio.lite.demo.audio.fragment.VolumeFragment;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;
import com.dalrivio.lite.demo.zishuo.WaveformView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.ui.CustomMenuView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.UriUtils;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频录制
 *
 */
public class AudioRecordActivity extends BaseActivity implements IRecordCallback {
    /**
     * 是否启用App内录音（仅Android Q及以上）
     */
    public static boolean enableAppRecord = false;
    /**
     * 根据开关功能调用指定的录音方式录音
     */
    private boolean enableUri;
    private TextView tvDuration;
    private ImageView btnAudioPause;
    private WaveformView mWvRecording;
    /**
     * 录制进度变量
     */
    private int nPushDuration;
    private ImageView mButton;

    private CustomMenuView mCustomMenuView;

    private AudioEffectFragment mAudioEffectFragment;
    private AudioListFragment mAudioListFragment;
    private AudioNSFragment mAudioNSFragment;
    private VolumeFragment mVolumeFragment;

    /**
     * The settings panel currently shown in fragmentParent, or null when none is open.
     */
    private Fragment mFragment;

    /**
     * Request code shared by the permission request in onRecordButtonClick and the check in
     * onRequestPermissionsResult, which covers the audio permission as well as storage.
     */
    private static final int CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;

    /**
     * Latest loudness from the microphone and app buffers, on the decibel scale getVolume
     * produces. The waveform loop draws whichever is larger.
     */
    private int mMicVolume;
    private int mAppVolume;
    /**
     * 录制监听
     */
    private final RecSdkManager.RecSdkMessageListener mListener = new RecSdkManager.RecSdkMessageListener() {

        @Override
        public void onRecordBegin() {
            // Called once recording actually starts. This is what re-enables the record button
            // that startRecord disabled.
            recordingUI();
        }

        @Override
        public void onRecordSuccess() {
            // On success the record button shows the start icon again and the pause button hides
            // before the file is finalized.
            mButton.setImageResource(R.drawable.velite_ar_start);
            btnAudioPause.setVisibility(View.GONE);

            onSuccess();
        }

        @Override
        public void onRecordFailed(int errorcode, String errMessage) {


            // Failure re-enables the button disabled in startRecord and removes the output target.
            // Matching how initPath created it, that target is a content Uri on Q and later and a
            // file path otherwise.
            mButton.setEnabled(true);
            btnAudioPause.setVisibility(View.GONE);
            //删除本地文件
            if (enableUri) {
                getContentResolver().delete(Uri.parse(mPathOUri), null, null);
            } else
                FileUtils.deleteAll(mPathOUri);
        }

        @Override
        public void onGetRecordStatus(int time) {
            // The time is kept for the waveform catch-up check, and it is also posted to the
            // main-looper handler, where MSG_DURATION carries it in arg1 to the duration text.
            nPushDuration = time;
            mHandler.obtainMessage(MSG_DURATION, time, time).sendToTarget();
        }

        @Override
        public void onMICData(short[] buffer, int length) {
            // Only stores the level; the waveform reads it on the next MSG_VOLUME tick.
            mMicVolume = getVolume(buffer, length);
        }

        @Override
        public void onAppData(short[] buffer, int length) {
            mAppVolume = getVolume(buffer, length);
        }
    };
    /**
     * Handler message codes: MSG_VOLUME drives the waveform loop and MSG_DURATION updates the
     * elapsed time.
     */
    private final int MSG_VOLUME = 201;
    private final int MSG_DURATION = 202;
    /**
     * Runs on the main looper. MSG_VOLUME reschedules itself every 50 ms until it is removed, so
     * removeMessages(MSG_VOLUME) is the only way the waveform loop stops.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VOLUME:

                    mWvRecording.putValue(Math.max(mMicVolume, mAppVolume));
                    int mPushedDuration = mWvRecording.getPushedDuration();
                    // When the recorder's reported time runs more than 50 ahead of what the
                    // waveform has drawn, a second value is pushed in the same tick so the trace
                    // catches up. For example, a status of 1200 against 1100 already pushed adds
                    // one extra point.
                    if (nPushDuration - mPushedDuration > 50) {
                        mWvRecording.putValue(Math.max(mMicVolume, mAppVolume));
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_VOLUME,50);
                    break;
                case MSG_DURATION:
                    tvDuration.setText(DateTimeUtils.stringForMillisecondTime(msg.arg1, true, true));
                    break;
            }
        }
    };


    /**
     * 音频路径
     */
    private String mPathOUri;
    /**
     * Uri 录制会用到
     */
    private ContentValues mContentValues;
    /**
     * 降噪级别
     */
    private int nsLevel = -1;
    /**
     * 麦克风增益
     */
    private int nMICFactor = 80;
    /**
     * App录音增益
     */
    private int nAppFactor = 80;
    /**
     * 录音模式
     */
    private int nAudioSource = MediaRecorder.AudioSource.MIC;

    /**
     * 检查是进入那个视图
     */
    @SensorsDataInstrumented
    private void onRecordTabClick(View view) {
        // Hides the file list container; the record, tool and mime tabs all do only this.
        $(R.id.audioListParant).setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void refreshAudioList() {
        mAudioListFragment.updateUI();
    }

    /**
     * 检查是进入那个视图
     */
    @SensorsDataInstrumented
    private void onFilesTabClick(View view) {
        $(R.id.audioListParant).setVisibility(View.VISIBLE);
        if (mAudioListFragment == null) {
            mAudioListFragment = AudioListFragment.newInstance();
        }
        changeFragment(R.id.audioListParant, mAudioListFragment);

        // updateUI runs 200 ms after the fragment change rather than immediately.
        mHandler.postDelayed(() -> refreshAudioList(), 200);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Settings panels go into fragmentParent and are remembered in mFragment so clearFragment and
     * onBackPressed can close them. The file list uses its own container and is not tracked here.
     */
    private void changeFragment(Fragment fragment) {
        mFragment = fragment;
        changeFragment(R.id.fragmentParent, fragment);
    }

    private void clearFragment() {
        if (mFragment != null) {
            // commitAllowingStateLoss lets the panel be removed even after the activity's state
            // has been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            mFragment = null;
        }
    }

    /**
     * Computes the mean power of the samples in decibels: the sum of squares divided by the
     * length, then 10 times log10. Samples all at ±100 give a mean of 10000 and 40 dB. An
     * all-silent or zero-length buffer leaves sum at 0 and returns 0 without dividing. Each square
     * fits in an int, because a short squared is at most 1073741824.
     */
    private int getVolume(short[] buffer, int bufferSize) {
        int db = 0;
        long sum = 0;
        int len = bufferSize;
        for (int i = 0; i < len; i++) {
            int x = (int) buffer[i];
            sum += x * x;
        }

        if (sum > 0L) {
            double amplitude = sum / (double) bufferSize;
            db = (int) (10 * Math.log10(amplitude));
        }
        return db;
    }

    /**
     * 音效下标
     */
    private int nEffectIndex = 0;
    /**
     * 滤镜
     */
    private MusicFilterType mFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;

    /**
     * 确认退出：录制中则先停止录制，再关闭页面
     */
    @SensorsDataInstrumented
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        // Stops a running recording before the activity finishes.
        dialog.dismiss();
        if (AudioRecordEntry.isRecording())
            stopRecord();
        finish();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 初始化保存路径
     */
    private void initPath() {
        // A new target is made on every start. On Q and later a MediaStore audio row is inserted
        // with IS_PENDING set to 1, and its Uri string becomes mPathOUri; onSuccess later clears
        // IS_PENDING, and onRecordFailed deletes the row. Earlier versions get a file path built
        // from the export save directory instead.
        enableUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        mContentValues = null;
        ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        if (enableUri) {
            mContentValues = ExportUtils.createContentValue(0, 0, 3, exportConfig.getArtist(), PathUtils.createAudioDisplayName(), 0);
            mContentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, exportConfig.getRelative_path_audio());
            mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mContentValues);
            mPathOUri = uri.toString();
        } else {
            mPathOUri = PathUtils.getMp3(exportConfig.saveDir);
        }

    }

    @SensorsDataInstrumented
    private void onBackButtonClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Toggles between stopping and starting. On Android M and later, missing permissions are
     * requested first, and recording then starts from onRequestPermissionsResult instead of here.
     * Storage write permission is asked only below Q, where the file is written by path rather
     * than through MediaStore.
     */
    @SensorsDataInstrumented
    private void onRecordButtonClick(View view) {

        if (AudioRecordEntry.isRecording()) {
            //开始==>结束
            stopRecord();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(RECORD_AUDIO);
                }
                if (!permissions.isEmpty()) {
                    requestPermissions(
                            permissions.toArray(new String[permissions.size()]),
                            CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS);
                } else {
                    //开始==> 录制
                    startRecord();
                }
            } else {
                //开始==> 录制
                startRecord();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 检查是进入那个视图
     */
    @SensorsDataInstrumented
    private void onToolTabClick(View view) {
        $(R.id.audioListParant).setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Finalizes a successful recording. The duration is read back from the written file and passed
     * through Utils.s2ms. On Q and later the MediaStore row gets that duration and IS_PENDING 0,
     * and the Uri is resolved to a file path only to name the saved item. Otherwise the file is
     * inserted into the album. Either way the item is stored with the Uri-or-path string.
     */
    private void onSuccess() {
        //保存录制信息并插入相册
        int duration = Utils.s2ms(VirtualVideo.createMusic(mPathOUri).getDuration());
        String finalPath = mPathOUri;
        if (enableUri) {
            mContentValues.put(MediaStore.Audio.Media.DURATION, duration);
            mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            getContentResolver().update(Uri.parse(mPathOUri), mContentValues, null, null);
            finalPath = UriUtils.getAbsolutePath(this, mPathOUri);
        } else
            ExportUtils.insertToAlbumP(this, finalPath, 0, 0, 3, BaseSdkEntry.getSdkService().getExportConfig().getArtist(), duration);

        // Clears the waveform so the next recording starts from an empty trace.
        mWvRecording.deleteAll();
        AudioDBManager.saveItem(new RecordAudioInfo(mPathOUri, duration, new File(finalPath).getName(), System.currentTimeMillis()));
        // Routing a zero status through the listener resets the shown elapsed time to zero.
        mListener.onGetRecordStatus(0);
    }

    /**
     * 其他无关
     */
    @SensorsDataInstrumented
    private void onMimeTabClick(View view) {
        $(R.id.audioListParant).setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Acts only while recording. Resuming restarts the volume loop and pausing removes it, so the
     * waveform stops advancing during a pause.
     */
    @SensorsDataInstrumented
    private void onPauseButtonClick(View view) {
        if (AudioRecordEntry.isRecording()) {
            //开始==>暂停
            if (AudioRecordEntry.isPausing()) {
                AudioRecordEntry.continueRecord(this);
                //开始
                btnAudioPause.setImageResource(R.drawable.velite_ar_pause);
                mHandler.sendEmptyMessage(MSG_VOLUME);
            } else {
                AudioRecordEntry.pauseRecord(this);
                //暂停
                btnAudioPause.setImageResource(R.drawable.velite_ar_continue);
                mHandler.removeMessages(MSG_VOLUME);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 录音中UI更改
     */
    private void recordingUI() {
        mButton.setImageResource(R.drawable.velite_ar_stop);//结束
        mButton.setEnabled(true);
        btnAudioPause.setImageResource(R.drawable.velite_ar_pause);//暂停
        btnAudioPause.setVisibility(View.VISIBLE);

        tvDuration.setText(DateTimeUtils.stringForMillisecondTime(0L, true, true));

        // Removing before sending keeps a single MSG_VOLUME loop running even if one is already
        // scheduled, for example when onCreate and then onRecordBegin both call this.
        mHandler.removeMessages(MSG_VOLUME);
        mHandler.sendEmptyMessage(MSG_VOLUME);
    }

    /**
     * Disables the record button until the recorder reports begin or failure. The config is built
     * from the current fields, so noise level or filter changes made during a recording apply only
     * from the next start.
     */
    private void startRecord() {
        initPath();
        mButton.setEnabled(false);
        // Fixed format: 44100 Hz, a bitrate of 64 * 1024 = 65536, two channels and 16-bit samples.
        AudioRecordConfig config = new AudioRecordConfig();
        //录制采样率
        config.setInSamplerate(44100);
        //录制比特率
        config.setBitrate(64 * 1024);
        //通道数
        config.setNumChannels(2);
        //采样点位数
        config.setBitPerSample(16);
        //降噪等级
        config.setNsLevel(nsLevel);
        //输出路径
        config.setPath(mPathOUri);
        config.setAudioSource(nAudioSource);
        //滤镜
        config.setFilterType(mFilterType);
        //麦克风增益
        config.setMicFactor(nMICFactor);
        //APP增益
        config.setAppFactor(nAppFactor);
        //开始
        AudioRecordEntry.startRecord(this, config);

        mWvRecording.setRecordingPause(false);
    }


    private void stopRecord() {
        // The volume loop is stopped first. The finished file is handled later, when
        // onRecordSuccess arrives.
        mHandler.removeMessages(MSG_VOLUME);
        //结束
        AudioRecordEntry.stopRecord(this);
        mWvRecording.setRecordingPause(true);
    }

    /**
     * 根据菜单选择切换录音输入源，录制中会立即切换
     *
     * @param index 菜单下标
     */
    private void swtichAudioSource(int index) {
        // Menu position 0 maps to the microphone, and positions 1 and 2 map to the other two
        // source values. Those two positions exist only when onCreate added the extra menu
        // entries. A running recording switches at once; otherwise the value waits for the next
        // startRecord.
        if (index == 1) {
            nAudioSource = 2;
        } else if (index == 2) {
            nAudioSource = 3;
        } else {
            nAudioSource = MediaRecorder.AudioSource.MIC;
        }
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.switchAudioSource(this, nAudioSource);
        }
    }

    /**
     * @param position 切换到指定的模式
     */
    private void onAudioSourceSelected(int position) {
        swtichAudioSource(position);
    }

    @SensorsDataInstrumented
    private void onNsButtonClick(View view) {
        if (mAudioNSFragment == null) {
            mAudioNSFragment = AudioNSFragment.newInstance();
        }
        changeFragment(mAudioNSFragment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEffectButtonClick(View view) {
        if (mAudioEffectFragment == null) {
            mAudioEffectFragment = AudioEffectFragment.newInstance();
        }
        // Passes the stored index so the effect panel opens with the last chosen effect.
        mAudioEffectFragment.setFilterType(nEffectIndex);
        changeFragment(mAudioEffectFragment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onVolumeButtonClick(View view) {
        if (mVolumeFragment == null) {
            mVolumeFragment = VolumeFragment.newInstance();
        }
        changeFragment(mVolumeFragment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioDBManager.init(getApplicationContext());
        AudioRecordEntry.initilize(this);
        setContentView(R.layout.velite_audio_recorder_layout);
        $(R.id.btnLeft).setOnClickListener(this::onBackButtonClick);
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setText(R.string.velite_audiorecord);


        btnAudioPause = $(R.id.btnAudioPause);
        mWvRecording = $(R.id.recording_track);
        mWvRecording.setTimelineInBottom(true);
        mButton = $(R.id.btnAudioRecorder);
        mButton.setOnClickListener(this::onRecordButtonClick);
        btnAudioPause.setOnClickListener(this::onPauseButtonClick);
        tvDuration = $(R.id.tvDuration);

        mCustomMenuView = $(R.id.cvAudioSource);
        ArrayList<String> mLists = new ArrayList<>();
        mLists.add(getString(R.string.velite_audio_mic));
        // Extra source entries are offered only on Q and later when the static enableAppRecord
        // flag is true. Otherwise the menu holds the microphone alone, and swtichAudioSource only
        // ever receives index 0.
        if (CoreUtils.hasQ() && enableAppRecord) {//android Q 或者以上的版本才能录屏内
            mLists.add(getString(R.string.velite_audio_all));
            mLists.add(getString(R.string.velite_audio_mic_all));
        }
        mCustomMenuView.setUserPoint(false);
        mCustomMenuView.addMenu(mLists, 0);
        mCustomMenuView.setListener(position -> onAudioSourceSelected(position));
        //绑定监听
        AudioRecordEntry.setCallBack(mListener);

        $(R.id.btnNs).setOnClickListener(this::onNsButtonClick);
        $(R.id.btnEffect).setOnClickListener(this::onEffectButtonClick);

        // If a recording is already in progress when the activity is created, the recording UI and
        // volume loop are restored right away.
        if (AudioRecordEntry.isRecording()) {
            recordingUI();
        }

        // The title bar's right button becomes the volume-settings entry, with its text cleared
        // and an icon drawn instead.
        Button btnRight = $(R.id.btnRight);
        btnRight.setText("");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.velite_config, 0);
        btnRight.setOnClickListener(this::onVolumeButtonClick);

        $(R.id.cbRecord).setOnClickListener(this::onRecordTabClick);
        $(R.id.cbFiles).setOnClickListener(this::onFilesTabClick);
        $(R.id.cbTool).setOnClickListener(this::onToolTabClick);
        $(R.id.cbMime).setOnClickListener(this::onMimeTabClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the volume loop and detaches the recorder callback so no further messages or
        // callbacks reach this activity, then shuts down RecSdkManager.
        mHandler.removeMessages(MSG_VOLUME);
        mWvRecording.recycle();

        AudioRecordEntry.setCallBack(null);
        RecSdkManager.exit(this);

        mVolumeFragment = null;
        mAudioListFragment = null;
        mAudioEffectFragment = null;
        mAudioNSFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings panel. Only when none is visible does it ask whether
        // to leave, with a message that depends on whether recording is in progress.
        if (mFragment instanceof AudioEffectFragment && mAudioEffectFragment.isVisible()) {
            clearFragment();
            return;
        }
        if (mFragment instanceof AudioNSFragment && mAudioNSFragment.isVisible()) {
            clearFragment();
            return;
        }
        if (mFragment instanceof VolumeFragment && mVolumeFragment.isVisible()) {
            clearFragment();
            return;
        }
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(AudioRecordEntry.isRecording() ? R.string.velite_stop_record : R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which),
                getString(R.string.veliteuisdk_sure),
                (dialog, which) -> onDiscardConfirmed(dialog, which)
                , false, null).show();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Recording starts only if every requested permission was granted; any denial shows a
        // toast and closes the screen.
        if (requestCode == CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                final int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    onToast(R.string.permission_audio_error);
                    finish();
                    return;
                }
            }
            //开始 录制
            startRecord();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public int getNsLevel() {
        return nsLevel;
    }

    @Override
    public int getMICFactor() {
        return nMICFactor;
    }

    @Override
    public int getAppFactor() {
        return nAppFactor;
    }

    @Override
    public void setNsLevel(int nsLevel) {
        // Stored only; the noise level reaches the recorder through the config on the next
        // startRecord.
        this.nsLevel = nsLevel;
    }

    @Override
    public void setMICFactor(int nMICFactor) {
        // The gain is applied to a running recording at once and also kept for the next start.
        this.nMICFactor = nMICFactor;
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setMICFactor(this, nMICFactor);
        }
    }

    @Override
    public void setAppFactor(int nAppFactor) {
        // Same as the microphone gain: applied live while recording, and stored for the next
        // config.
        this.nAppFactor = nAppFactor;
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setAppFactor(this, nAppFactor);
        }
    }

    @Override
    public void setFilterType(MusicFilterType filterType, int index) {
        // The filter takes effect from the next startRecord. The index is kept so
        // onEffectButtonClick can restore the panel's selection.
        this.nEffectIndex = index;
        this.mFilterType = filterType;
    }

}
