/*
 * Turns a tapped notification action into a stop command for the recording. onReceive reacts only
 * to the stop action and routes it through AudioRecordEntry, which asks the recording service to
 * end. createStopIntent builds the PendingIntent that a notification attaches so the tap reaches
 * this receiver.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;

public class NoticationReceiver extends BroadcastReceiver {

    private static final String TAG = "NoticationReceiver";
    private static final String ACTION_START = "action_sr_start";
    private static final String ACTION_STOP = "action_sr_stop";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The auto-track helper sees every broadcast first; the action check comes after it.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive: " + action + " >" + RecSdkManager.isRecording() + " >");

        // Any action other than stop is only logged, so the start action declared above triggers
        // nothing here.
        if (ACTION_STOP.equals(action)) {
            AudioRecordEntry.stopRecord(context);
        }
    }

    /**
     * The fixed request code 1 and the stop action make repeated calls resolve to the same
     * PendingIntent, which FLAG_UPDATE_CURRENT refreshes instead of duplicating. FLAG_IMMUTABLE is
     * what newer Android versions require for PendingIntents.
     */
    public static PendingIntent createStopIntent(Context context) {
        Intent intent = new Intent(context, NoticationReceiver.class);
        intent.setAction(ACTION_STOP);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return broadcast;
    }
}
