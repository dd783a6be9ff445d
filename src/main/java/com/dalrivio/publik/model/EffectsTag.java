/*
 * URL, name, type and nId are fixed at construction; only index can change.
 */
package com.dalrivio.publik.model;

/** Tag of a timeline EffectInfo: the catalogue entry it came from. */
public class EffectsTag {
    private final String url, name, effectType;
    private final int nId;
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    public EffectsTag(String url, String name, String effectType, int nId) {
        this.url = url;
        this.name = name;
        this.effectType = effectType;
        this.nId = nId;
    }

    public String getUrl() { return url; }
    public String getName() { return name; }
    public String getEffectType() { return effectType; }
    public int getNId() { return nId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
