package com.dalrivio.api.manager;

import java.util.HashMap;
import java.util.Map;

/* Module entry configuration: keeps every setting the app's shell gives, by setter name (the module's screens read them). */
public class UIConfiguration {
    public final Map<String, Object[]> values;

    UIConfiguration(Map<String, Object[]> values) { this.values = values; }

    public Object get(String setter) { Object[] v = values.get(setter); return v == null || v.length == 0 ? null : v[0]; }

    public enum EditAndExportModules { SOUNDTRACK, DUBBING, TITLING, CLIP_EDITING, SPECIAL_EFFECTS, EFFECTS, SOUND, MUSIC_MANY, FILTER }

    public enum ClipEditingModules { IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, VOLUME, ROTATE, FLIPVERTICAL, FLIPHORIZONTAL, TRANSITION }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        public Builder setAlbumSupportFormat(Object... v) { values.put("setAlbumSupportFormat", v); return this; }
        public Builder setMediaCountLimit(Object... v) { values.put("setMediaCountLimit", v); return this; }
        public Builder enableNewMV(Object... v) { values.put("enableNewMV", v); return this; }
        public Builder setTitlingUrl(Object... v) { values.put("setTitlingUrl", v); return this; }
        public Builder setFontUrl(Object... v) { values.put("setFontUrl", v); return this; }
        public Builder setSpecialEffectsUrl(Object... v) { values.put("setSpecialEffectsUrl", v); return this; }
        public Builder setFilterUrl(Object... v) { values.put("setFilterUrl", v); return this; }
        public Builder setTransitionUrl(Object... v) { values.put("setTransitionUrl", v); return this; }
        public Builder setNewMusicUrl(Object... v) { values.put("setNewMusicUrl", v); return this; }
        public Builder setNewCloudMusicUrl(Object... v) { values.put("setNewCloudMusicUrl", v); return this; }
        public Builder setSoundUrl(Object... v) { values.put("setSoundUrl", v); return this; }
        public Builder setEffectUrl(Object... v) { values.put("setEffectUrl", v); return this; }
        public Builder setResouceTypeUrl(Object... v) { values.put("setResouceTypeUrl", v); return this; }
        public Builder setAEUrl(Object... v) { values.put("setAEUrl", v); return this; }
        public Builder setVideoProportion(Object... v) { values.put("setVideoProportion", v); return this; }
        public Builder enableAlbumCamera(Object... v) { values.put("enableAlbumCamera", v); return this; }
        public Builder setEditAndExportModuleVisibility(Object... v) { values.put("setEditAndExportModuleVisibility:" + v[0], v); return this; }
        public Builder setClipEditingModuleVisibility(Object... v) { values.put("setClipEditingModuleVisibility:" + v[0], v); return this; }
        public Builder enableSoundEffect(Object... v) { values.put("enableSoundEffect", v); return this; }
        public Builder enableDewatermark(Object... v) { values.put("enableDewatermark", v); return this; }
        public Builder enableCollage(Object... v) { values.put("enableCollage", v); return this; }
        public Builder enableGraffiti(Object... v) { values.put("enableGraffiti", v); return this; }
        public Builder enableAutoRepeat(Object... v) { values.put("enableAutoRepeat", v); return this; }
        public Builder enableCover(Object... v) { values.put("enableCover", v); return this; }
        public Builder enableDraft(Object... v) { values.put("enableDraft", v); return this; }
        public Builder enableWizard(Object... v) { values.put("enableWizard", v); return this; }
        public Builder setVoiceLayoutType(Object... v) { values.put("setVoiceLayoutType", v); return this; }
        public Builder enableLocalMusic(Object... v) { values.put("enableLocalMusic", v); return this; }
        public Builder enableTitlingAndSpecialEffectOuter(Object... v) { values.put("enableTitlingAndSpecialEffectOuter", v); return this; }

        public UIConfiguration get() { return new UIConfiguration(new HashMap<>(values)); }
    }
}
