/*
 * Wraps an AudioTrack in stream mode: play starts it, setAudioData writes chunks as they arrive,
 * and stop releases it. If the current track is unusable, play builds a new one.
 */
package com.dalrivio.publik.tts;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

/** Streams 16-bit mono PCM (16 kHz) to an AudioTrack as it arrives. */
public class AudioPlayer {
    private AudioTrack mTrack;
    private boolean mFinishSend;

    public AudioPlayer() {
        mTrack = buildTrack();
    }

    private static AudioTrack buildTrack() {
        // The buffer is at least 3200 bytes, which at 16000 samples/s and 2 bytes per sample is
        // 100 ms of audio.
        int rate = 16000, size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(rate).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(Math.max(size, 3200)).setTransferMode(AudioTrack.MODE_STREAM).build();
    }

    public void play() {
        mFinishSend = false;
        // After stop releases the track its state reads uninitialized, so play builds a new track.
        if (mTrack.getState() == AudioTrack.STATE_UNINITIALIZED) mTrack = buildTrack();
        mTrack.play();
    }

    public void pause() { if (mTrack.getState() != AudioTrack.STATE_UNINITIALIZED) mTrack.pause(); }

    public void stop() {
        // Returns early when the track is released or was never initialized, so calling stop again
        // does nothing.
        if (mTrack.getState() == AudioTrack.STATE_UNINITIALIZED) return;
        mTrack.pause();
        mTrack.flush();
        mTrack.release();
    }

    /**
     * In stream mode this write blocks until the whole chunk is queued.
     */
    public void setAudioData(byte[] data) { mTrack.write(data, 0, data.length); }

    /** true once the last data was handed over */
    public void isFinishSend(boolean finish) { mFinishSend = finish; }
}
