/* Stand-in for the outside AlvaZa SDK class Music: only the members this app calls; an audio clip that keeps its file duration, trim and timeline ranges (seconds), volume, fades, repeat, voice filter, speed and noise level. */
package com.alvaza;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MusicFilterType;

public class Music implements Cloneable {
    public static class MixFactorPoint {
        public float time;
        public int factor;

        public MixFactorPoint(float time, int factor) { this.time = time; this.factor = factor; }
    }

    private final String path;
    private final float duration;
    private float trimStart, trimEnd = -1, timelineFrom, timelineTo = -1, fadeInTime, fadeOutTime, pitch, speed = 1;
    private int mixFactor = 100, musicNsLevel;
    private boolean repeat;
    private MusicFilterType musicFilter = MusicFilterType.MUSIC_FILTER_NORMAL;

    Music(String path) {
        if (!MediaEngine.exists(path)) throw new InvalidArgumentException("music not found: " + path);
        this.path = path;
        duration = MediaEngine.probe(path).duration;
    }

    public Music copy() {
        try {
            return (Music) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getMusicPath() { return path; }
    public float getDuration() { return duration; }
    public void setTimeRange(float start, float end) { trimStart = start; trimEnd = end; }
    float getTrimStart() { return trimStart; }
    float getTrimEnd() { return trimEnd < 0 ? duration : trimEnd; }
    public void setTimelineRange(float from, float to) { timelineFrom = from; timelineTo = to; }
    float getTimelineFrom() { return timelineFrom; }
    float getTimelineTo() { return timelineTo; }
    public int getMixFactor() { return mixFactor; }
    public void setMixFactor(int f) { mixFactor = f; }
    public void setEnableRepeat(boolean r) { repeat = r; }
    boolean isRepeat() { return repeat; }
    public void setFadeInOut(float in, float out) { fadeInTime = in; fadeOutTime = out; }
    public float getFadeInTime() { return fadeInTime; }
    public float getFadeOutTime() { return fadeOutTime; }
    public void setMusicFilter(MusicFilterType type, float pitch) { musicFilter = type; this.pitch = pitch; }
    public MusicFilterType getMusicFilter() { return musicFilter; }
    public void setMusicFilter(MusicFilterType type) { musicFilter = type; }
    public float getPitch() { return pitch; }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s > 0 ? s : 1; }
    public int getMusicNsLevel() { return musicNsLevel; }
    public void setMusicNsLevel(int level) { musicNsLevel = level; }
}
