/*
 * Runs a recording held by RecSdkService through a static command-and-event loop. Each command
 * method builds an explicit Intent for the service, tags it with an integer under
 * "com.audiosdk.messageType" plus any extras, and starts the service with it. The service reports
 * back through local broadcasts with action "com.audiosdk.ACTION_MSG". initilize registers
 * messageReceiver for that action; the receiver updates the shared recording and pausing flags and
 * then forwards the event to the listener from setCallBack. initilize must run before any events
 * arrive, and exit stops the service, drops the listener and unregisters the receiver.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AudioRecord;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MusicFilterType;

import java.io.Serializable;

/**
 * Sends recording commands to {@link RecSdkService} and forwards its local broadcasts to the listener.
 */
public class RecSdkManager {
    /**
     * Result codes that arrive in the service's completion broadcast; RESULT_OK marks success, and
     * any other value is passed to onRecordFailed.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_CANNOT_PAUSE = -3;
    public static final int RESULT_ERROR_CANNOT_CONTINUE = -4;
    public static final int ERROR_AUDIO_RECORD_START = -11;
    private static final String TAG = "RecSdkManager";
    private static final String LOW_API_LEVEL_21 = "Low API level, need 21+.";
    private static final String SDK_NOT_INITIALIZED_INFO = "Audio Record sdk not initialized!";
    /**
     * Starts true, so the command guards pass before initilize is called and throw only after exit
     * has set it to false.
     */
    private static boolean m_bInitialized = true;

    /**
     * Application context kept by initilize; exit unregisters the receiver through it.
     */
    private static Context mContext;
    private static RecSdkMessageListener recordListener;
    /**
     * Written by the broadcast callbacks and the public setters; read by isRecording and
     * IsPausing.
     */
    private static boolean mIsRecording;
    private static boolean mIsPausing;


    public static boolean IsPausing() {
        return mIsPausing;
    }

    /**
     * The single receiver instance, so exit can unregister exactly the object that initilize
     * registered.
     */
    private static final RecSdkMessageReceiver messageReceiver = new RecSdkMessageReceiver() {
        @Override
        protected void onGetRecordStatus(int statusInUnit) {
            if (null != recordListener)
                recordListener.onGetRecordStatus(statusInUnit);
        }

        @Override
        protected void onRecordBegin() {
            // The flags change before the listener runs, so a listener that calls isRecording sees
            // the new state. With no listener set, the flags still change.
            mIsRecording = true;
            mIsPausing = false;
            if (null != recordListener)
                recordListener.onRecordBegin();
        }

        @Override
        protected void onRecordSuccess() {
            // Success and failure both end the session, so each clears recording and pausing.
            mIsRecording = false;
            mIsPausing = false;

            if (null != recordListener)
                recordListener.onRecordSuccess();
        }

        @Override
        protected void onRecordFailed(int errorCode, String errorMsg) {
            mIsRecording = false;
            mIsPausing = false;

            if (null != recordListener)
                recordListener.onRecordFailed(errorCode, errorMsg);
        }

        @Override
        protected void onAppData(short[] data, int length) {
            if (null != recordListener)
                recordListener.onAppData(data, length);
        }

        @Override
        protected void onMICData(short[] data, int length) {
            if (null != recordListener)
                recordListener.onMICData(data, length);
        }
    };

    /**
     * Like every command below, this throws IllegalStateException once exit has run; otherwise it
     * only queues an intent, and the result comes back later as a broadcast.
     */
    public static void continueRecord(Context context) {
        if (!m_bInitialized)
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 8);
        startService(context, intent);
    }

    public static void endRec(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 3);
        startService(context, intent);
    }

    /**
     * Uses the application context, so an Activity context can be passed. Any exception from
     * unregistering is caught and printed, so exit always returns after stopping the service and
     * clearing the flag and listener.
     */
    public static void exit(Context context) {
        Context globalContext = context.getApplicationContext();
        Intent intent = new Intent(globalContext, RecSdkService.class);

        globalContext.stopService(intent);

        m_bInitialized = false;

        recordListener = null;
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On devices below API 21 it logs, registers nothing and returns the current flag unchanged.
     * Otherwise it registers the receiver on the application's LocalBroadcastManager. Calling it
     * twice registers the same receiver again.
     */
    public static boolean initilize(Context context) {
        if (!CoreUtils.hasL()) {
            Log.e(TAG, "initilize: " + LOW_API_LEVEL_21);
            return m_bInitialized;
        }

        mContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                messageReceiver, new IntentFilter("com.audiosdk.ACTION_MSG"));

        m_bInitialized = true;
        return m_bInitialized;
    }

    public static boolean isRecording() {
        return mIsRecording;
    }

    public static void pauseRecord(Context context) {
        if (!m_bInitialized)
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 7);
        startService(context, intent);
    }

    public static void setAppFactor(Context context, int appFactor) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType",
                18);
        intent.putExtra("intent_extra_factor_value",
                appFactor);

        startService(context, intent);
    }

    public static void setCallBack(RecSdkMessageListener callback) {
        recordListener = callback;
    }


    /**
     * A non-null filter is sent as its ordinal Integer.
     */
    public static void setEffectFilter(Context context, MusicFilterType type) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 13);
        intent.putExtra("intent_extra_rec_music_type", (type != null) ? (Serializable) Integer.valueOf(type.ordinal()) : (Serializable) MusicFilterType.MUSIC_FILTER_NORMAL);

        startService(context, intent);
    }

    public static void setIsRecording(boolean recording) {
        mIsRecording = recording;
    }

    public static void setMICFactor(Context context, int micFactor) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 17);
        intent.putExtra("intent_extra_factor_value", micFactor);

        startService(context, intent);
    }

    public static void setPausing(boolean pausing) {
        mIsPausing = pausing;
    }

    public static void startRec(Context context, AudioRecordConfig config) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 2);
        intent.putExtra("intent_extra_rec_config", config);

        startService(context, intent);
    }

    /**
     * From Android O on, startForegroundService is used, which obliges the service to call
     * startForeground soon after it starts. Older versions use plain startService.
     */
    private static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void switchAudioSource(Context context, int audioSource) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }

        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra("com.audiosdk.messageType", 14);
        intent.putExtra("intent_extra_rec_audio_source", audioSource);

        startService(context, intent);
    }

    /**
     * Callbacks run on the main thread, since local broadcasts are delivered there.
     * onGetRecordStatus receives the duration value the service reports.
     */
    public interface RecSdkMessageListener {
        void onRecordBegin();

        void onRecordFailed(int errorCode, String errorMsg);

        void onRecordSuccess();

        void onAppData(short[] data, int length);

        void onMICData(short[] data, int length);

        void onGetRecordStatus(int usedInUnit);
    }

    /**
     * The receiver is registered first. AudioRecord.initilize then runs with the three strings
     * even when the first step fails, and the result of the first step is returned.
     */
    public static boolean initilize(Context context, String key1, String key2, String key3) {
        boolean init = initilize(context);
        AudioRecord.initilize(context, key1, key2, key3);
        return init;
    }
}
