package com.pelvovik.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

public class GlideUtils {
    /** Shows an (animated) picture resource; placeholder: shown while it loads, 0 = none. */
    public static void setCoverGif(RequestManager manager, ImageView view, int resId, int placeholder) {
        manager.load(resId).placeholder(placeholder).into(view);
    }
}
