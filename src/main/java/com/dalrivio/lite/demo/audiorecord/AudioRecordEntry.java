package com.dalrivio.lite.demo.audiorecord;

import android.content.Context;

import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;

/**
 * 录音接口
 * 录制音频
 */
public class AudioRecordEntry {

    /**
     * 初始化
     *
     * @param context
     */
    public static void initilize(Context context) {
        RecSdkManager.initilize(context);
    }

    public static void initilize(Context context, String licenseFilePath, String sign, String copyright) {
        RecSdkManager.initilize(context, licenseFilePath, sign, copyright);
    }

    /**
     * 是否已经开始录制
     *
     * @return true -已经录制
     */
    public static boolean isRecording() {
        // Reads a cached flag that is set only when the service's begin broadcast arrives. It
        // stays false for a short time after startRecord returns.
        return RecSdkManager.isRecording();
    }

    /**
     * 录制暂停
     *
     * @return true 录制 暂停 默认是录制中
     */
    public static boolean isPausing() {
        return RecSdkManager.IsPausing();
    }

    /**
     * 开始录制
     *
     * @param context
     * @param config  录制配置项
     */
    public static void startRecord(Context context, AudioRecordConfig config) {
        // Asynchronous: this only sends the command, and success or failure comes later through
        // the callback set with setCallBack.
        RecSdkManager.startRec(context, config);
    }

    /**
     * 停止录制
     *
     * @param context
     */
    public static void stopRecord(Context context) {
        RecSdkManager.endRec(context);
    }

    /**
     * 暂停录制
     *
     * @param context
     */
    public static void pauseRecord(Context context) {
        RecSdkManager.pauseRecord(context);
    }

    /**
     * 继续录制
     *
     * @param context
     */
    public static void continueRecord(Context context) {
        RecSdkManager.continueRecord(context);
    }

    /**
     * 设置乐器响度
     *
     * @param context
     * @param value   音量大小百分比
     */
    public static void setMICFactor(Context context, int value) {
        RecSdkManager.setMICFactor(context, value);
    }

    /**
     * 设置伴奏响度
     *
     * @param context
     * @param value   音量大小百分比
     */
    public static void setAppFactor(Context context, int value) {
        RecSdkManager.setAppFactor(context, value);
    }

    /**
     * 设置音频滤镜
     *
     * @param context
     * @param filterType 音频滤镜类型
     */
    public static void setEffectFilter(Context context, MusicFilterType filterType) {
        RecSdkManager.setEffectFilter(context, filterType);
    }

    /**
     * 切换音频源
     *
     * @param context
     * @param audioSource 音频源类型
     */
    public static void switchAudioSource(Context context, int audioSource) {
        RecSdkManager.switchAudioSource(context, audioSource);
    }

    /**
     * 录制状态回调事件
     *
     * @param callback 回调回来
     */
    public static void setCallBack(RecSdkManager.RecSdkMessageListener callback) {
        // Only one listener is kept, so a new one replaces the old. Passing null stops forwarding
        // but keeps the state flags updating.
        RecSdkManager.setCallBack(callback);
    }
}
