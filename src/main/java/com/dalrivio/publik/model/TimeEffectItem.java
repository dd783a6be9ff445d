package com.dalrivio.publik.model;

import android.content.Context;

import com.alvaza.models.EffectType;

/** The one time effect (slow/repeat) of the video and its range (s); NONE when there is none. */
public class TimeEffectItem {
    private EffectType type = EffectType.NONE;
    private float startTime, endTime;

    public TimeEffectItem(Context context) { }

    public EffectType getType() { return type; }
    public void setType(EffectType type) { this.type = type; }
    public float getStartTime() { return startTime; }
    public void setStartTime(float t) { startTime = t; }
    public void setEndTime(float t) { endTime = t; }
    public float getEndTime() { return endTime; }
    public float getDuration() { return endTime - startTime; }
}
