/*
 * Thin wrappers over a Glide request manager that load a path or resource into an ImageView,
 * either plain, center-cropped with rounded corners, or decoded at a fixed size.
 */
package com.lannovo.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Glide loads of covers into ImageViews (optionally rounded or sized). */
public class GlideUtils {
    public static void setCover(RequestManager rm, ImageView iv, String path) {
        rm.load(path).into(iv);
    }

    public static void setCover(RequestManager rm, ImageView iv, int resId) {
        rm.load(resId).into(iv);
    }

    public static void setCover(RequestManager rm, ImageView iv, String path, int corner) {
        // CenterCrop runs first so corners are cut on the cropped image; the radius is clamped to
        // at least 1 because Glide's RoundedCorners needs a positive radius.
        rm.load(path).transform(new CenterCrop(), new RoundedCorners(Math.max(1, corner))).into(iv);
    }

    public static void setCover(RequestManager rm, ImageView iv, int resId, int corner) {
        rm.load(resId).transform(new CenterCrop(), new RoundedCorners(Math.max(1, corner))).into(iv);
    }

    public static void setCover(RequestManager rm, ImageView iv, String path, int w, int h) {
        // Decodes at w by h px instead of the view's measured size.
        rm.load(path).override(w, h).into(iv);
    }

    /**
     * Same as the four-argument path overload.
     */
    public static void setCoverRound(RequestManager rm, ImageView iv, String path, int corner) {
        setCover(rm, iv, path, corner);
    }
}
