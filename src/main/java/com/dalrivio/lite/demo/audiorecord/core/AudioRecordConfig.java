package com.dalrivio.lite.demo.audiorecord.core;

import android.media.MediaRecorder;

import com.alvaza.models.MusicFilterType;

import java.io.Serializable;

/** Recording settings sent to RecSdkService (extra "intent_extra_rec_config"); path may be a file path or a content uri. */
public class AudioRecordConfig implements Serializable {
    int inSamplerate = 44100, bitrate = 64 * 1024, numChannels = 1, bitPerSample = 16, nsLevel = -1,
            audioSource = MediaRecorder.AudioSource.MIC, micFactor = 100, appFactor = 100;
    String path;
    MusicFilterType filterType = MusicFilterType.MUSIC_FILTER_NORMAL;

    public void setInSamplerate(int v) { inSamplerate = v; }
    public void setBitrate(int v) { bitrate = v; }
    public void setNumChannels(int v) { numChannels = v; }
    public void setBitPerSample(int v) { bitPerSample = v; }
    public void setNsLevel(int v) { nsLevel = v; }
    public void setPath(String p) { path = p; }
    public void setAudioSource(int v) { audioSource = v; }
    public void setFilterType(MusicFilterType t) { filterType = t; }
    public void setMicFactor(int v) { micFactor = v; }
    public void setAppFactor(int v) { appFactor = v; }
}
