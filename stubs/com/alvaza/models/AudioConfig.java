/* Stand-in for the outside AlvaZa SDK class AudioConfig: audio export settings. */
package com.alvaza.models;

public class AudioConfig {
    public int channels = 2, sampleRate = 44100, bitRate = 128000;

    public void setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        this.channels = channels; this.sampleRate = sampleRate; this.bitRate = bitRate;
    }
}
