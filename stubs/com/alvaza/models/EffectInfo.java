/* Stand-in for the outside AlvaZa SDK class EffectInfo: only the members this app calls; a timeline effect that keeps its filter id or config, type, range (seconds), apply range, PIP media and tag. */
package com.alvaza.models;

public class EffectInfo implements Cloneable {
    private int filterId, applyRange;
    private EffectType effectType = EffectType.NONE;
    private float startTime, endTime, duration;
    private VisualFilterConfig filterConfig;
    private MediaObject pipMediaObject;
    private transient Object tag;

    public EffectInfo() {}
    public EffectInfo(int filterId) { this.filterId = filterId; }
    public EffectInfo(VisualFilterConfig config) { filterConfig = config; filterId = config.getId(); }

    public EffectInfo copy() {
        try {
            return (EffectInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getFilterId() { return filterId; }
    public void setFilterId(int id) { filterId = id; }
    public int getApplyRange() { return applyRange; }
    public void setApplyRange(int range) { applyRange = range; }
    public EffectType getEffectType() { return effectType; }
    public void setEffectType(EffectType type) { effectType = type; }
    public float getStartTime() { return startTime; }
    public float getEndTime() { return endTime; }
    public void setTimelineRange(float start, float end) { startTime = start; endTime = end; }
    public float getDuration() { return duration; }
    public void setDuration(float d) { duration = d; }
    public void offset(float t) { startTime += t; endTime += t; }
    public VisualFilterConfig getFilterConfig() { return filterConfig; }
    public void setFilterConfig(VisualFilterConfig config) { filterConfig = config; }
    public MediaObject getPIPMediaobject() { return pipMediaObject; }
    public void setPIPMediaobject(MediaObject media) { pipMediaObject = media; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
