package com.bravotra.watermark.utils;

import com.bravotra.watermark.util.DimensionConfig;

/** Size (px) and length (s) of one timeline item. */
public class TimelineConfig {
    public static int itemWidth = DimensionConfig.thumbWidth, itemHeight = DimensionConfig.thumbHeight;
    public static float itemSeconds = DimensionConfig.scale;
}
