/*
 * Records a voice-over from the microphone while the video plays, then hands the result to the
 * host's parameter handler. Touches on the record button go through a GestureDetector, where a tap
 * or a long press toggles recording. Lifting the finger after a long press also stops a recording
 * that is still running. Starting passes a runtime permission check and a playhead check against
 * the theme head and tail, then starts the recorder, the music-stream mute, the waveform redraw
 * loop and video playback together. Stopping undoes these and keeps the file only if it is longer
 * than MIN_RECORD_TIME.
 */
package com.pelvovik.fragment.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.PermissionInfo;
import com.pelvovik.ui.WaveformView;
import com.pelvovik.ui.dialog.PermissionDialog;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.PermissionVEMultiUtils2;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.utils.AudioRecorder;

import java.io.File;
import java.util.ArrayList;

/**
 * 音频录制
 */
public class AudioFragment extends BaseFragment {
    /**
     * Request code handled in onRequestPermissionsResult, where a grant makes startRecord run
     * again.
     */
    private final int PERMISSION_RECORD_AUDIO_CODE = 1;
    private Handler mHandler;
    private WaveformView mWaveformLeft;
    private WaveformView mWaveformRight;
    /**
     * True from a successful recorder start until stopRecord runs, and it drives the redraw loop
     * and the button icon.
     */
    private boolean mIsRecord = false;
    /**
     * Set when the current gesture was a long press, so that ACTION_UP or ACTION_CANCEL in
     * onRecord ends the recording.
     */
    private boolean mIsLong = false;
    public static int REQUEST_CODE_PERMISSIONS = 1001;
    private PermissionDialog mPermissionDialog;
    private AudioRecorder mAudioRecorder = null;
    private File mAudioFile = null;
    private AudioInfo mAudioInfo = null;
    private OnAudioListener mOnAudioListener;
    /**
     * Guards stopRecord: it starts true and is cleared only after a recording starts, so a stop
     * before any start, or a second stop, does nothing.
     */
    private boolean mIsStop = true;
    private VideoHandlerListener mListener;
    private GestureDetector mGestureDetector;
    private ImageView mIvRecord;
    private boolean ispad = false;

    private void initHandler() {
        // Redraw loop: each PUT_VALUE message invalidates both waveforms and posts itself again
        // 100 ms later while mIsRecord holds, so the loop ends by itself once recording stops.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == PUT_VALUE) {
                    if (mIsRecord) {
                        mHandler.sendEmptyMessageDelayed(PUT_VALUE, 100);
                        mWaveformLeft.invalidate();
                        mWaveformRight.invalidate();
                    }

                }
                return false;
            }
        });
    }

    private void initMediaRecorder() {
        // Each recording gets a fresh temporary mp3 file and a new recorder, and stopRecord sets
        // the recorder to null afterwards.
        mAudioFile = new File(PathUtils.getTempFileNameForSdcard("recording", "mp3"));
        mAudioRecorder = new AudioRecorder(mAudioFile);
    }

    private void menuUI() {
        // stopRecord calls this, and it may run before the view has been created.
        if (mIvRecord == null) {
            return;
        }
        mIvRecord.setImageResource(mIsRecord ? R.drawable.voice_text_btn_recording_pause :
                R.drawable.voice_text_btn_recording);
        mTvPrompt.setText(getText(mIsRecord ? R.string.edit_audio_end : R.string.edit_audio_start));

    }

    public static AudioFragment newInstance() {
        return new AudioFragment();
    }

    private void onAlertPermission(final ArrayList<PermissionInfo> permissions) {
        // Prevents a second dialog from stacking on top when the user taps repeatedly.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            return;
        }
        mPermissionDialog = new PermissionDialog.Builder(mContext).setPermissionList(permissions).
                setListener(new PermissionDialog.OnClickItemListener() {
                    @Override
                    public void onCancel() {
                        mPermissionDialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        mPermissionDialog.dismiss();
                        // Converts the infos passed in, which are only the permissions still
                        // denied, into the string array the permission utility expects.
                        String[] permissionArray = new String[permissions.size()];
                        for (int i = 0; i < permissions.size(); i++) {
                            permissionArray[i] = permissions.get(i).getPermission();
                        }
                        PermissionVEMultiUtils2.setOnPermissionsListener(new PermissionVEMultiUtils2.OnPermissionsListener() {
                            @Override
                            public void authorizationFailure() {
                                Log.e("Amity", "authorizationFailure");
                            }

                            @Override
                            public void authorizationSuccess() {
                                Log.e("Amity", "authorizationSuccess");
                                // On a grant, control goes straight on to the position checks and
                                // the recorder start.
                                onPermissionsSuccess();
                            }
                        });
                        PermissionVEMultiUtils2.getPermission(AudioFragment.this.getActivity(), permissionArray);
                    }
                }).create();
        mPermissionDialog.show();
    }

    /**
     * Returns false when there is no listener, so touches on the button are not consumed until
     * setOnAudioListener has been called.
     */
    private boolean onRecord(MotionEvent event) {
        if (mOnAudioListener == null) {
            return false;
        }
        // This runs before the detector sees the event, so lifting the finger after a long press
        // that started recording stops it. After a tap mIsLong is false, and the recording keeps
        // going.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsLong && mIsRecord) {
            stopRecord();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    private boolean mbMusicStreamMute = false;
    private AudioManager mAudioManager;

    /**
     * Remembers the last applied state, so repeated calls with the same value skip AudioManager;
     * synchronized keeps the flag and the call together.
     */
    private synchronized void setMusicStreamMute(boolean mute) {
        if (mbMusicStreamMute != mute) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            mbMusicStreamMute = mute;
        }
    }

    private void startRecord() {
        if (getActivity() == null) {
            return;
        }
        ArrayList<PermissionInfo> permissions = new ArrayList<>();
        permissions.add(new PermissionInfo(R.drawable.icon_voice_vemulti, Manifest.permission.RECORD_AUDIO,
                getString(R.string.vemultitrack_permission_audio), getString(R.string.vemultitrack_permission_audio_memo)));
        int version = Build.VERSION.SDK_INT;
        // Runtime permissions exist from API 23 onward, and older versions go straight on to
        // recording.
        if (version >= 23) {
            ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();
            ArrayList<String> permissionArray = new ArrayList<>();
            for (PermissionInfo info : permissions) {
                String permission = info.getPermission();
                // Keeps only the denied permissions, so the dialog lists just those.
                if (mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    permissionInfos.add(info);
                    permissionArray.add(permission);
                }
            }
            if (permissionInfos.isEmpty()) {
                onPermissionsSuccess();
                return;
            } else {
                if (!PermissionVEMultiUtils2.checkPermission(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
                    // Shows the explanation dialog, whose confirm button then requests the
                    // permissions.
                    onAlertPermission(permissionInfos);
                    return;
                }
            }
        } else {
            onPermissionsSuccess();
        }
    }

    private void stopRecord() {
        if (mAudioRecorder == null) {
            return;
        }
        // A second call, for example from pause followed by onBackPressed, returns here once the
        // first call has run.
        if (mIsStop) {
            return;
        }
        mIsStop = true;
        AppConfiguration.setIsFirstAudio();
        if (mAudioRecorder != null) {
            // Both branches clear the waveforms and mIsRecord, so a stop that throws still leaves
            // the UI idle.
            try {
                mAudioRecorder.stop();
                mWaveformLeft.setRecording(false);
                mWaveformRight.setRecording(false);
                mIsRecord = false;
            } catch (Exception e) {
                e.printStackTrace();
                mWaveformLeft.setRecording(false);
                mWaveformRight.setRecording(false);
                mIsRecord = false;
            }
            if (mAudioFile != null) {
                float waveTime = 0;
                // A missing file keeps waveTime at 0, so it is treated as too short.
                if (mAudioFile.exists()) {
                    waveTime = VirtualVideo.getMediaInfo(PathUtils.getFilePath(mAudioFile), null);
                }
                // A recording at or below MIN_RECORD_TIME is deleted and reported to the listener
                // as failed, and mAudioInfo is cleared so onBackPressed selects nothing.
                if (waveTime <= MIN_RECORD_TIME) {
                    onToast(R.string.record_audio_too_short_retry);
                    mAudioFile.delete();
                    mAudioInfo = null;
                    mOnAudioListener.onStopRecord(false);
                } else {
                    mOnAudioListener.onStopRecord(true);
                    // The end time is the playhead at stop, pairing with the start time set in
                    // onPermissionsSuccess.
                    mAudioInfo.setEndRecordTime(mListener.getCurrentPosition());
                    mListener.getParamHandler().addAudio(mAudioInfo);
                    mListener.onRefresh(false);
                }
            }
            // Setting the recorder to null makes later stopRecord calls return early until a new
            // recording creates one.
            mAudioRecorder = null;
        }
        // After any stop with a recorder, whatever the outcome, the video pauses, the music stream
        // is unmuted and the button returns to idle.
        mListener.onVideoPause();
        setMusicStreamMute(false);
        menuUI();
    }

    private static final float MIN_RECORD_TIME = 0.1f;
    private final int PUT_VALUE = 501;
    private TextView mTvPrompt;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        // setMusicStreamMute needs this, and the cast above requires the host activity to
        // implement VideoHandlerListener.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onBackPressed() {
        // Finishes an active recording first, so it is saved before the screen is left.
        if (mIsRecord) {
            stopRecord();
        }
        mListener.onSure(false);
        // mAudioInfo is null when no recording was kept, and the pad layout skips selecting it.
        if (null != mAudioInfo && !ispad) {
            mListener.onSelectData(mAudioInfo.getId());
        }
        return -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ispad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if(ispad){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_audio, container, false);
        }else{
            mRoot = inflater.inflate(R.layout.fragment_edit_audio, container, false);
        }
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView mTvTitle = $(R.id.tvTitle);
        mTvTitle.setText(R.string.edit_menu_record);
        // Both gestures toggle recording and differ only in mIsLong, which decides whether lifting
        // the finger stops the recording.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mIsRecord) {
                    stopRecord();
                } else {
                    startRecord();
                }
                mIsLong = true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mIsRecord) {
                    stopRecord();
                } else {
                    startRecord();
                }
                mIsLong = false;
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report taps and long
                // presses.
                return true;
            }

        });
        mTvPrompt = $(R.id.tv_prompt);
        mIvRecord = $(R.id.btn_audio);
        mWaveformLeft = $(R.id.recording_wave_left);
        mWaveformLeft.setLeft(true);
        mWaveformRight = $(R.id.recording_wave_right);
        mWaveformLeft.setColor(mContext.getResources().getColor(R.color.lu_yin));
        mWaveformRight.setColor(mContext.getResources().getColor(R.color.lu_yin));
        mIvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecord(event);
            }
        });
        initHandler();
        return mRoot;
    }

    /**
     * Checks the grant again because both startRecord and the permission dialog callback lead
     * here.
     */
    public void onPermissionsSuccess() {
        if (!PermissionVEMultiUtils2.checkPermission(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
            Log.e("Amity", "请获取权限");
            return;
        }
        // The playhead is rejected inside the theme head, inside the tail, or too close to the end
        // of the body between them.
        int duration = mListener.getCurrentPosition();
        int head = mListener.getParamHandler().getThemeHeader();
        if (duration < head) {
            onToast(getString(R.string.add_head_failed));
            return;
        }
        int last = mListener.getParamHandler().getThemeLast();
        if (duration > mListener.getDuration() - last) {
            onToast(getString(R.string.add_end_failed));
            return;
        }
        int videoDuration = mListener.getDuration() - head - last;
        // The reserve at the end of the body is one twentieth of the body, capped at 500. With a
        // duration of 20000, head 1000 and last 1000, the body is 18000, the reserve is min(900,
        // 500) = 500, and recording may start up to position 18500.
        int videoLimit = Math.min(videoDuration / 20, 500);
        if (duration > (head + (videoDuration - videoLimit))) {
            onToast(getString(R.string.add_failed));
            return;
        }
        //停止正在播放的
        mOnAudioListener.onStartRecord();
        // The music stream is muted before the recorder starts, and the catch block unmutes it
        // again if starting fails.
        setMusicStreamMute(true);
        try {
            initMediaRecorder();
            if (mAudioRecorder != null) {
                mAudioRecorder.start();
            }
        } catch (Exception e) {
            onToast(R.string.error_record_audio_retry);
            mIsRecord = false;
            setMusicStreamMute(false);
            return;
        }
        mIsRecord = true;
        // The audio info is created only after a successful start and takes the start playhead,
        // and stopRecord fills in the end.
        mAudioInfo = new AudioInfo(Utils.getRandomId(), PathUtils.getFilePath(mAudioFile));
        mAudioInfo.setStartRecordTime(mListener.getCurrentPosition());
        mWaveformLeft.setRecording(true);
        mWaveformRight.setRecording(true);
        // Removing any pending message first keeps a single redraw loop running.
        mHandler.removeMessages(PUT_VALUE);
        mHandler.sendEmptyMessage(PUT_VALUE);
        // The video plays along so that the recording lines up with the playhead.
        mListener.onVideoStart();
        mIsStop = false;
        menuUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_RECORD_AUDIO_CODE:
                // A grant runs startRecord again from the top.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
                    startRecord();
                } else {// Permission Denied
                    onToast(R.string.permission_audio_error_p_allow);
                }
                break;

            default:
                break;
        }
    }

    public void pause() {
        stopRecord();
    }

    public void setOnAudioListener(OnAudioListener l) {
        mOnAudioListener = l;
        // Resets the recording flag and the button image when a listener is attached.
        mIsRecord = false;
        if (mIvRecord != null) {
            mIvRecord.setBackgroundResource(R.drawable.voice_text_btn_recording);
        }
    }

    public interface OnAudioListener {
        public void onStartRecord();

        public void onStopRecord(boolean result);
    }
}
