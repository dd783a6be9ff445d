package com.dalrivio.api.manager;

import java.util.HashMap;
import java.util.Map;

/* Module entry configuration: keeps every setting the app's shell gives, by setter name (the module's screens read them). */
public class TrimConfiguration {
    public final Map<String, Object[]> values;

    TrimConfiguration(Map<String, Object[]> values) { this.values = values; }

    public Object get(String setter) { Object[] v = values.get(setter); return v == null || v.length == 0 ? null : v[0]; }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        public Builder setVideoMinSide(Object... v) { values.put("setVideoMinSide", v); return this; }
        public Builder setVideoBitRate(Object... v) { values.put("setVideoBitRate", v); return this; }
        public Builder setDefault1x1CropMode(Object... v) { values.put("setDefault1x1CropMode", v); return this; }
        public Builder setTrimReturnMode(Object... v) { values.put("setTrimReturnMode", v); return this; }
        public Builder setTrimType(Object... v) { values.put("setTrimType", v); return this; }
        public Builder enable1x1(Object... v) { values.put("enable1x1", v); return this; }
        public Builder setTrimDuration(Object... v) { values.put("setTrimDuration", v); return this; }

        public TrimConfiguration get() { return new TrimConfiguration(new HashMap<>(values)); }
    }
}
