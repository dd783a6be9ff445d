package com.pelvovik.manager;

import java.util.HashMap;
import java.util.Map;

/* Module entry configuration (multi-track editor): keeps every setting the app's shell gives, by setter name (the module's screens read them). */
public class UIConfigurationVEMulti {
    public final Map<String, Object[]> values;

    UIConfigurationVEMulti(Map<String, Object[]> values) { this.values = values; }

    public Object get(String setter) { Object[] v = values.get(setter); return v == null || v.length == 0 ? null : v[0]; }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        public Builder useCustomAlbum(Object... v) { values.put("useCustomAlbum", v); return this; }
        public Builder setVideoProportion(Object... v) { values.put("setVideoProportion", v); return this; }
        public Builder setMediaCountLimit(Object... v) { values.put("setMediaCountLimit", v); return this; }
        public Builder enableAlbumCamera(Object... v) { values.put("enableAlbumCamera", v); return this; }
        public Builder setSoundUrl(Object... v) { values.put("setSoundUrl", v); return this; }
        public Builder setResourceTypeUrl(Object... v) { values.put("setResourceTypeUrl", v); return this; }
        public Builder setUploadContent(Object... v) { values.put("setUploadContent", v); return this; }
        public Builder setUploadType(Object... v) { values.put("setUploadType", v); return this; }
        public Builder setBackupUrl(Object... v) { values.put("setBackupUrl", v); return this; }
        public Builder setTemplateWriteGroup(Object... v) { values.put("setTemplateWriteGroup", v); return this; }
        public Builder setStickerVer(Object... v) { values.put("setStickerVer", v); return this; }
        public Builder setEditModel(Object... v) { values.put("setEditModel", v); return this; }
        public Builder setTitlingUrl(Object... v) { values.put("setTitlingUrl", v); return this; }
        public Builder setFontUrl(Object... v) { values.put("setFontUrl", v); return this; }
        public Builder setSpecialEffectsUrl(Object... v) { values.put("setSpecialEffectsUrl", v); return this; }
        public Builder setFilterUrl(Object... v) { values.put("setFilterUrl", v); return this; }
        public Builder setBackground(Object... v) { values.put("setBackground", v); return this; }
        public Builder setEffectUrl(Object... v) { values.put("setEffectUrl", v); return this; }
        public Builder setTransitionUrl(Object... v) { values.put("setTransitionUrl", v); return this; }
        public Builder setCloudMusicUrl(Object... v) { values.put("setCloudMusicUrl", v); return this; }
        public Builder setNewCloudMusicUrl(Object... v) { values.put("setNewCloudMusicUrl", v); return this; }

        public UIConfigurationVEMulti get() { return new UIConfigurationVEMulti(new HashMap<>(values)); }
    }
}
