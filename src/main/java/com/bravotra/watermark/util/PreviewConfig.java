package com.bravotra.watermark.util;

/** Zoom of the timeline preview (1 = one thumbnail per DimensionConfig.scale). */
public class PreviewConfig {
    public static float scale = 1f;
}
