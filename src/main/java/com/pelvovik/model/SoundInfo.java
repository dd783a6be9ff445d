/*
 * Holds one audio track's settings and mirrors them onto the engine Music once setPath creates it.
 * Setters called before setPath only store their values; setPath then applies the fades, the mix
 * factor and both ranges to the new Music. Times are kept in milliseconds and handed to the engine
 * in seconds. The copy constructor takes its own copy of the Music, so changes to a copy reach the
 * engine separately.
 */
package com.pelvovik.model;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;

import java.util.ArrayList;
import java.util.List;

/** A music, dubbing or sound-effect track: file, its engine Music, trim and timeline range in ms, fades in seconds. */
public class SoundInfo {
    private int id;
    private String name, path;
    private Music music;
    private float fadeIn, fadeOut, ttsRate = 1, ttsPitch = 1;
    private int trimStart, trimEnd, start, end, mixFactor = 100, mode = 32;
    private final ArrayList<Music.MixFactorPoint> mixFactorPoints = new ArrayList<>();

    public SoundInfo() {
    }

    public SoundInfo(SoundInfo src) {
        id = src.id;
        name = src.name;
        path = src.path;
        // The key-frame list is a new list, but it holds the same point objects as the source.
        music = src.music == null ? null : src.music.copy();
        fadeIn = src.fadeIn;
        fadeOut = src.fadeOut;
        ttsRate = src.ttsRate;
        ttsPitch = src.ttsPitch;
        trimStart = src.trimStart;
        trimEnd = src.trimEnd;
        start = src.start;
        end = src.end;
        mixFactor = src.mixFactor;
        mode = src.mode;
        mixFactorPoints.addAll(src.mixFactorPoints);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Replaces any earlier Music; values stored before this call carry over to the new one.
     */
    public void setPath(String path) {
        this.path = path;
        music = VirtualVideo.createMusic(path);
        music.setFadeInOut(fadeIn, fadeOut);
        music.setMixFactor(mixFactor);
        apply();
    }

    /**
     * A range is only sent when its end is after its start, so the default 0, 0 leaves the
     * engine's range as it was. For example, trim 2000 to 5000 becomes 2.0 to 5.0 s. When start
     * and end are set one at a time, the first call may be skipped and the second applies both.
     */
    private void apply() {
        if (music == null) return;
        if (trimEnd > trimStart) music.setTimeRange(trimStart / 1000f, trimEnd / 1000f);
        if (end > start) music.setTimelineRange(start / 1000f, end / 1000f);
    }

    public int getTrimStart() { return trimStart; }
    /**
     * Each single setter sends both ranges again.
     */
    public void setTrimStart(int ms) { trimStart = ms; apply(); }
    public int getTrimEnd() { return trimEnd; }
    public void setTrimEnd(int ms) { trimEnd = ms; apply(); }
    public int getStart() { return start; }
    public void setStart(int ms) { start = ms; apply(); }
    public int getEnd() { return end; }
    public void setEnd(int ms) { end = ms; apply(); }

    public Music getMusic() { return music; }

    /** Speech rate and pitch the text was read with, when this is a text-to-speech dubbing. */
    public float getTextToSpeechRate() { return ttsRate; }
    public void setTextToSpeechRate(float rate) { ttsRate = rate; }
    public float getTextToSpeechPitch() { return ttsPitch; }
    public void setTextToSpeechPitch(float pitch) { ttsPitch = pitch; }

    /** 32 music, 33 dubbing, 34 sound effect */
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }

    public int getMixFactor() { return mixFactor; }

    /**
     * Before setPath only the field changes; setPath sends it later.
     */
    public void setMixFactor(int factor) {
        mixFactor = factor;
        if (music != null) music.setMixFactor(factor);
    }

    /** Volume key frames (time in s from the track start); none unless key frames were set. */
    public List<Music.MixFactorPoint> getMixFactorPoints() { return mixFactorPoints; }

    public float getAudioFadeIn() { return fadeIn; }

    /**
     * The engine takes both fades together, so the stored fade-out is sent again as well.
     */
    public void setAudioFadeIn(float fadeIn) {
        this.fadeIn = fadeIn;
        if (music != null) music.setFadeInOut(fadeIn, fadeOut);
    }

    public float getAudioFadeOut() { return fadeOut; }

    public void setAudioFadeOut(float fadeOut) {
        this.fadeOut = fadeOut;
        if (music != null) music.setFadeInOut(fadeIn, fadeOut);
    }

    /** Place on the timeline, ms (0, 0: from the start for the whole video). */
    public void setLineTime(int start, int end) { this.start = start; this.end = end; apply(); }

    /**
     * Trim bounds in ms within the source file; the same rule about end after start applies.
     */
    public void setTrimTime(int start, int end) { trimStart = start; trimEnd = end; apply(); }
}
