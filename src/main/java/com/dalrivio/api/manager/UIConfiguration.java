/*
 * Holds editor screen options, catalogue urls and per-module visibility, filled through a
 * chainable builder whose get() returns the instance it wrote to. Visibility for both module enums
 * lives in one shared map, and isVisible treats any module never set as shown. enableAlbumCamera
 * and enableLocalMusic start true; other flags start false, numbers 0 and urls null.
 */
package com.dalrivio.api.manager;

import java.util.HashMap;
import java.util.Map;

/** Screen options and the server catalogue addresses the screens load from. */
public class UIConfiguration {
    /**
     * Modules of the edit-and-export screen; setEditAndExportModuleVisibility stores their
     * visibility.
     */
    public enum EditAndExportModules { SOUNDTRACK, DUBBING, SOUND, MUSIC_MANY, FILTER, TITLING, SPECIAL_EFFECTS, EFFECTS, CLIP_EDITING }

    /**
     * Clip-editing modules share the visibility map with the other enum, and constants of
     * different enum types are distinct keys, so they never collide.
     */
    public enum ClipEditingModules { IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, VOLUME, ROTATE, FLIPVERTICAL, FLIPHORIZONTAL, TRANSITION }

    public boolean enableCollage, enableCover, enableGraffiti, enableSoundEffect, enableDewatermark, enableDraft, enableWizard,
            enableAutoRepeat, enableAlbumCamera = true, enableLocalMusic = true, enableTitlingAndSpecialEffectOuter, enableNewMV;
    public int voiceLayoutType, albumSupportFormat, videoProportion, mediaCountLimit;
    public String mResTypeUrl, filterUrl, effectUrl, titlingUrl, fontUrl, specialEffectsUrl, transitionUrl, newMusicUrl, soundTypeUrl, soundUrl,
            aeUrl, mvUrl, newCloudMusicTypeUrl, newCloudMusicUrl;
    /** artist, home title, home url, sign, licence picture url */
    public String[] mCloudAuthorizationInfo;
    /**
     * Holds only the modules the builder set; absent ones count as visible.
     */
    public final Map<Enum<?>, Boolean> moduleVisibility = new HashMap<>();

    /**
     * get() returns null for an unset module, and Boolean.FALSE.equals(null) is false, so the
     * result is true. For example, after setClipEditingModuleVisibility(TRIM, false) only TRIM
     * reports false, and setting it to true again restores true.
     */
    public boolean isVisible(Enum<?> module) { return !Boolean.FALSE.equals(moduleVisibility.get(module)); }

    public static class Builder {
        private final UIConfiguration c = new UIConfiguration();

        public Builder enableCollage(boolean b) { c.enableCollage = b; return this; }
        public Builder enableCover(boolean b) { c.enableCover = b; return this; }
        public Builder enableGraffiti(boolean b) { c.enableGraffiti = b; return this; }
        public Builder enableSoundEffect(boolean b) { c.enableSoundEffect = b; return this; }
        public Builder enableDewatermark(boolean b) { c.enableDewatermark = b; return this; }
        public Builder enableDraft(boolean b) { c.enableDraft = b; return this; }
        public Builder enableWizard(boolean b) { c.enableWizard = b; return this; }
        public Builder enableAutoRepeat(boolean b) { c.enableAutoRepeat = b; return this; }
        public Builder enableAlbumCamera(boolean b) { c.enableAlbumCamera = b; return this; }
        public Builder enableLocalMusic(boolean b) { c.enableLocalMusic = b; return this; }
        public Builder enableTitlingAndSpecialEffectOuter(boolean b) { c.enableTitlingAndSpecialEffectOuter = b; return this; }
        /**
         * Sets the flag and the MV url together; passing false with a url still stores the url.
         */
        public Builder enableNewMV(boolean b, String url) { c.enableNewMV = b; c.mvUrl = url; return this; }
        public Builder setVoiceLayoutType(int v) { c.voiceLayoutType = v; return this; }
        public Builder setAlbumSupportFormat(int v) { c.albumSupportFormat = v; return this; }
        public Builder setVideoProportion(int v) { c.videoProportion = v; return this; }
        public Builder setMediaCountLimit(int v) { c.mediaCountLimit = v; return this; }
        /**
         * Putting the same module twice keeps only the last value.
         */
        public Builder setEditAndExportModuleVisibility(EditAndExportModules m, boolean b) { c.moduleVisibility.put(m, b); return this; }
        public Builder setClipEditingModuleVisibility(ClipEditingModules m, boolean b) { c.moduleVisibility.put(m, b); return this; }
        public Builder setResouceTypeUrl(String u) { c.mResTypeUrl = u; return this; }
        public Builder setFilterUrl(String u) { c.filterUrl = u; return this; }
        public Builder setEffectUrl(String u) { c.effectUrl = u; return this; }
        public Builder setTitlingUrl(String u) { c.titlingUrl = u; return this; }
        public Builder setFontUrl(String u) { c.fontUrl = u; return this; }
        public Builder setSpecialEffectsUrl(String u) { c.specialEffectsUrl = u; return this; }
        public Builder setTransitionUrl(String u) { c.transitionUrl = u; return this; }
        public Builder setNewMusicUrl(String u) { c.newMusicUrl = u; return this; }
        public Builder setAEUrl(String u) { c.aeUrl = u; return this; }
        public Builder setSoundUrl(String typeUrl, String url) { c.soundTypeUrl = typeUrl; c.soundUrl = url; return this; }

        /**
         * Sets both cloud music urls and replaces mCloudAuthorizationInfo with a new array built
         * from the last five arguments, in the order they are passed.
         */
        public Builder setNewCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle, String homeUrl, String sign, String licenceUrl) {
            c.newCloudMusicTypeUrl = typeUrl;
            c.newCloudMusicUrl = url;
            c.mCloudAuthorizationInfo = new String[]{artist, homeTitle, homeUrl, sign, licenceUrl};
            return this;
        }

        /**
         * No copy is made, so builder calls after get() still change the returned configuration.
         */
        public UIConfiguration get() { return c; }
    }
}
