package com.dalrivio.publik.model;

/** A voice effect: its title and MusicFilterType ordinal. */
public class MusicEffectInfo {
    private final String title;
    private final int typeId;

    public MusicEffectInfo(String title, int typeId) {
        this.title = title;
        this.typeId = typeId;
    }

    public String getTitle() { return title; }
    public int getTypeId() { return typeId; }
}
