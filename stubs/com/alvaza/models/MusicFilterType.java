/* Stand-in for the outside AlvaZa SDK enum MusicFilterType: voice-changer presets; valueOf(int) maps an ordinal back. */
package com.alvaza.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_BOY, MUSIC_FILTER_GIRL, MUSIC_FILTER_MONSTER, MUSIC_FILTER_CARTOON,
    MUSIC_FILTER_ECHO, MUSIC_FILTER_REVERB, MUSIC_FILTER_ROOM, MUSIC_FILTER_DANCE, MUSIC_FILTER_KTV,
    MUSIC_FILTER_FACTORY, MUSIC_FILTER_ARENA, MUSIC_FILTER_ELECTRI, MUSIC_FILTER_CUSTOM;

    public static MusicFilterType valueOf(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : MUSIC_FILTER_NORMAL;
    }
}
