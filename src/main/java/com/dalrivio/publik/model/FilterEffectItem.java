/*
 * The engine id, URL, colour and nId are final, while the start and end times, names and type can
 * change after creation.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.EffectType;

/** An effect placed on the timeline: engine id, catalogue url, range (s), colour and the id linking it to its rect and tag. */
public class FilterEffectItem {
    private final int filterId, color, nId;
    private final String url;
    /**
     * Left mutable so the effect's range can be moved or trimmed without creating a new item.
     */
    private float startTime, endTime;
    /**
     * Both are null until their setters are called.
     */
    private String name, effectType;
    /**
     * Starts as EffectType.NONE until setType is called.
     */
    private EffectType type = EffectType.NONE;

    public FilterEffectItem(int filterId, String url, float startTime, float endTime, int color, int nId) {
        this.filterId = filterId;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.nId = nId;
    }

    public int getFilterId() { return filterId; }
    public String getUrl() { return url; }
    public int getColor() { return color; }
    public int getNId() { return nId; }
    public float getStartTime() { return startTime; }
    public void setStartTime(float t) { startTime = t; }
    public float getEndTime() { return endTime; }
    public void setEndTime(float t) { endTime = t; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEffectType() { return effectType; }
    public void setEffectType(String effectType) { this.effectType = effectType; }
    public EffectType getType() { return type; }
    public void setType(EffectType type) { this.type = type; }
}
