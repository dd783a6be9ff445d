package com.pelvovik.model;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;

/** A music, dubbing or sound-effect track: file, its engine Music, fades in seconds. */
public class SoundInfo {
    private int id;
    private String name, path;
    private Music music;
    private float fadeIn, fadeOut;

    public SoundInfo() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void setPath(String path) {
        this.path = path;
        music = VirtualVideo.createMusic(path);
        music.setFadeInOut(fadeIn, fadeOut);
    }

    public Music getMusic() { return music; }

    public float getAudioFadeIn() { return fadeIn; }

    public void setAudioFadeIn(float fadeIn) {
        this.fadeIn = fadeIn;
        if (music != null) music.setFadeInOut(fadeIn, fadeOut);
    }

    public float getAudioFadeOut() { return fadeOut; }

    public void setAudioFadeOut(float fadeOut) {
        this.fadeOut = fadeOut;
        if (music != null) music.setFadeInOut(fadeIn, fadeOut);
    }
}
