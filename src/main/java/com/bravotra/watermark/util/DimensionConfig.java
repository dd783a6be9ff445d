package com.bravotra.watermark.util;

/** Timeline geometry: seconds per thumbnail, thumbnail size and panel height (px). */
public class DimensionConfig {
    public static float scale = 1f;
    public static int thumbWidth = 60, thumbHeight = 60, panelHeight = 180;
}
