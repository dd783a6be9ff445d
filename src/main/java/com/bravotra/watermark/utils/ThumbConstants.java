package com.bravotra.watermark.utils;

import com.bravotra.watermark.util.DimensionConfig;

/** Thumbnail strip of the sub-item timeline: seconds per thumbnail and its size (px). */
public class ThumbConstants {
    public static float thumbInterval = DimensionConfig.scale;
    public static int thumbWidth = DimensionConfig.thumbWidth, thumbHeight = DimensionConfig.thumbHeight;
}
