package com.lannovo.uisdk.util.helper;

import android.graphics.RectF;

import com.alvaza.models.PEImageObject;

/** Aspect ratios of media in the player. */
public class ProportionUtil {
    /** Width / height as shown: the crop if any, turned by the show angle. */
    public static float getPlayerAsp(PEImageObject media) {
        RectF clip = media.getClipRectF();
        float w = clip != null && !clip.isEmpty() ? clip.width() : media.getWidth();
        float h = clip != null && !clip.isEmpty() ? clip.height() : media.getHeight();
        if (w <= 0 || h <= 0) return 1f;
        return media.getShowAngle() % 180 != 0 ? h / w : w / h;
    }
}
