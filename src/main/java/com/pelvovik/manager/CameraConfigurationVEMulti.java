package com.pelvovik.manager;

import java.util.HashMap;
import java.util.Map;

/* Module entry configuration (multi-track editor): keeps every setting the app's shell gives, by setter name (the module's screens read them). */
public class CameraConfigurationVEMulti {
    public final Map<String, Object[]> values;

    CameraConfigurationVEMulti(Map<String, Object[]> values) { this.values = values; }

    public Object get(String setter) { Object[] v = values.get(setter); return v == null || v.length == 0 ? null : v[0]; }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        public Builder setVideoMinTime(Object... v) { values.put("setVideoMinTime", v); return this; }
        public Builder setVideoMaxTime(Object... v) { values.put("setVideoMaxTime", v); return this; }
        public Builder useMultiShoot(Object... v) { values.put("useMultiShoot", v); return this; }
        public Builder setCameraUIType(Object... v) { values.put("setCameraUIType", v); return this; }
        public Builder setSingleCameraSaveToAlbum(Object... v) { values.put("setSingleCameraSaveToAlbum", v); return this; }
        public Builder setAudioMute(Object... v) { values.put("setAudioMute", v); return this; }
        public Builder setDefaultRearCamera(Object... v) { values.put("setDefaultRearCamera", v); return this; }
        public Builder enableAlbum(Object... v) { values.put("enableAlbum", v); return this; }
        public Builder useCustomAlbum(Object... v) { values.put("useCustomAlbum", v); return this; }
        public Builder hideMV(Object... v) { values.put("hideMV", v); return this; }
        public Builder hidePhoto(Object... v) { values.put("hidePhoto", v); return this; }
        public Builder hideRec(Object... v) { values.put("hideRec", v); return this; }
        public Builder setCameraMVMinTime(Object... v) { values.put("setCameraMVMinTime", v); return this; }
        public Builder setCameraMVMaxTime(Object... v) { values.put("setCameraMVMaxTime", v); return this; }
        public Builder enableWatermark(Object... v) { values.put("enableWatermark", v); return this; }
        public Builder setCameraTrailerTime(Object... v) { values.put("setCameraTrailerTime", v); return this; }
        public Builder enableAntiChange(Object... v) { values.put("enableAntiChange", v); return this; }
        public Builder enableFrontMirror(Object... v) { values.put("enableFrontMirror", v); return this; }
        public Builder setOrientation(Object... v) { values.put("setOrientation", v); return this; }
        public Builder enablePlayMusic(Object... v) { values.put("enablePlayMusic", v); return this; }
        public Builder enableBeauty(Object... v) { values.put("enableBeauty", v); return this; }
        public Builder setFilterUrl(Object... v) { values.put("setFilterUrl", v); return this; }
        public Builder setWatermarkPath(Object... v) { values.put("setWatermarkPath", v); return this; }
        public Builder setWatermarkGravity(Object... v) { values.put("setWatermarkGravity", v); return this; }
        public Builder setAdj(Object... v) { values.put("setAdj", v); return this; }
        public Builder setCloudMusicUrl(Object... v) { values.put("setCloudMusicUrl", v); return this; }

        public CameraConfigurationVEMulti get() { return new CameraConfigurationVEMulti(new HashMap<>(values)); }
    }
}
