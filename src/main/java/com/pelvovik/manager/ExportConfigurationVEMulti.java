package com.pelvovik.manager;

import java.util.HashMap;
import java.util.Map;

/* Module entry configuration (multi-track editor): keeps every setting the app's shell gives, by setter name (the module's screens read them). */
public class ExportConfigurationVEMulti {
    public final Map<String, Object[]> values;

    ExportConfigurationVEMulti(Map<String, Object[]> values) { this.values = values; }

    public Object get(String setter) { Object[] v = values.get(setter); return v == null || v.length == 0 ? null : v[0]; }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        public Builder setSavePath(Object... v) { values.put("setSavePath", v); return this; }
        public Builder saveToAlbum(Object... v) { values.put("saveToAlbum", v); return this; }
        public Builder setRelativePath(Object... v) { values.put("setRelativePath", v); return this; }
        public Builder setVideoMinSide(Object... v) { values.put("setVideoMinSide", v); return this; }
        public Builder setVideoBitRate(Object... v) { values.put("setVideoBitRate", v); return this; }
        public Builder setVideoFrameRate(Object... v) { values.put("setVideoFrameRate", v); return this; }
        public Builder useExportVideoSizeDialog(Object... v) { values.put("useExportVideoSizeDialog", v); return this; }
        public Builder useCustomExportGuide(Object... v) { values.put("useCustomExportGuide", v); return this; }
        public Builder setVideoDuration(Object... v) { values.put("setVideoDuration", v); return this; }
        public Builder setImportVideoDuration(Object... v) { values.put("setImportVideoDuration", v); return this; }
        public Builder setTrailerPath(Object... v) { values.put("setTrailerPath", v); return this; }
        public Builder setTrailerDuration(Object... v) { values.put("setTrailerDuration", v); return this; }
        public Builder setWatermarkPath(Object... v) { values.put("setWatermarkPath", v); return this; }
        public Builder setWatermarkGravity(Object... v) { values.put("setWatermarkGravity", v); return this; }
        public Builder setAdj(Object... v) { values.put("setAdj", v); return this; }
        public Builder setWatermarkShowMode(Object... v) { values.put("setWatermarkShowMode", v); return this; }
        public Builder enableTextWatermark(Object... v) { values.put("enableTextWatermark", v); return this; }
        public Builder setTextWatermarkContent(Object... v) { values.put("setTextWatermarkContent", v); return this; }
        public Builder setTextWatermarkSize(Object... v) { values.put("setTextWatermarkSize", v); return this; }
        public Builder setTextWatermarkColor(Object... v) { values.put("setTextWatermarkColor", v); return this; }
        public Builder setTextWatermarkShadowColor(Object... v) { values.put("setTextWatermarkShadowColor", v); return this; }

        public ExportConfigurationVEMulti get() { return new ExportConfigurationVEMulti(new HashMap<>(values)); }
    }
}
