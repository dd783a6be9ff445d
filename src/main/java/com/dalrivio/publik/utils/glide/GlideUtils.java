package com.dalrivio.publik.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Cover loading of the publik lists. */
public class GlideUtils {
    public static void setCover(ImageView iv, String path) {
        Glide.with(iv).load(path).into(iv);
    }

    /** path scaled to w x h, centre-cropped when crop, corners rounded by corner px, placeholder while loading */
    public static void setCover(ImageView iv, String path, boolean crop, int w, int h, int corner, int placeholder) {
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> rb = Glide.with(iv).load(path).override(w, h).placeholder(placeholder);
        if (crop) rb = corner > 0 ? rb.transform(new CenterCrop(), new RoundedCorners(corner)) : rb.transform(new CenterCrop());
        else if (corner > 0) rb = rb.transform(new RoundedCorners(corner));
        rb.into(iv);
    }
}
