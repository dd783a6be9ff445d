/*
 * Decodes the local broadcasts the recording service sends into typed callbacks. onReceive is
 * final: it checks for the "com.audiosdk.ACTION_MSG" action, reads the integer message type and
 * calls one abstract hook with the extras for that type. RecSdkManager supplies the one concrete
 * subclass.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

abstract class RecSdkMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "RecSdkMessageReceiver";

    protected abstract void onGetRecordStatus(int usedInUnit);

    protected abstract void onRecordBegin();

    protected abstract void onRecordSuccess();

    protected abstract void onRecordFailed(int errorCode, String errorMsg);

    protected abstract void onAppData(short[] data, int length);

    protected abstract void onMICData(short[] data, int length);

    @Override
    public final void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();

        // Broadcasts with any other action are ignored after the auto-track call.
        if ("com.audiosdk.ACTION_MSG".equals(action)) {
            int type = intent.getIntExtra("com.audiosdk.messageType", 0);

            // A missing message type reads as 0, and 0 or any unlisted type falls through the
            // switch without calling any hook.
            switch (type) {
                case 9:
                    onRecordBegin();
                    break;
                case 6:
                    // If "result" is missing it defaults to RESULT_ERROR (-1), which is reported
                    // as a failure. For example, result 0 calls onRecordSuccess, while -11 calls
                    // onRecordFailed with -11 and the message extra, which may be null.
                    int result = intent.getIntExtra("result", RecSdkManager.RESULT_ERROR);
                    if (RecSdkManager.RESULT_OK == result)
                        onRecordSuccess();
                    else
                        onRecordFailed(result, intent.getStringExtra("result_msg"));
                    break;
                case 11:
                    onGetRecordStatus(intent.getIntExtra("intent_extra_record_duration", 0));
                    break;
                // Types 31 and 30 read the same PCM extras; only the type decides whether
                // onAppData or onMICData receives them. The array is null if absent, and the
                // length defaults to 0.
                case 31:
                    onAppData(intent.getShortArrayExtra("intent_extra_mic_pcm_data"), intent.getIntExtra("intent_extra_mic_pcm_length", 0));
                    break;
                case 30:
                    onMICData(intent.getShortArrayExtra("intent_extra_mic_pcm_data"), intent.getIntExtra("intent_extra_mic_pcm_length", 0));
                    break;
            }
        }
    }
}
