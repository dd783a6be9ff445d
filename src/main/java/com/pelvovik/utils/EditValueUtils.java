package com.pelvovik.utils;

public class EditValueUtils {
    /** Seconds the cover picture is shown at the start. */
    public static final float COVER_TIME = 0.1f;

    /** Export bit rate in Mbps by [size 480P/720P/1080P/2K-4K][fps 24/25/30/50/60]. */
    public static final float[][] BIT_RATE = {
            {1.5f, 1.6f, 1.8f, 2.7f, 3.2f},
            {3f, 3.2f, 3.6f, 5.4f, 6.4f},
            {6f, 6.4f, 7.2f, 10.8f, 12.8f},
            {20f, 21f, 24f, 36f, 40f}};
}
