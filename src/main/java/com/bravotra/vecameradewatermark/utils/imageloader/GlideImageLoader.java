/*
 * Loads an image into an ImageView with Glide, from either a drawable resource id or a URL string,
 * and can round its corners. The two load methods differ only in the source they pass to load.
 */
package com.bravotra.vecameradewatermark.utils.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bravotra.vecameradewatermark.R;

public class GlideImageLoader {

    static {
        RequestOptions defaultOptions = new RequestOptions().error(R.drawable.vepub_default_cover).placeholder(R.drawable.vepub_loading);
    }

    public static void loadResourceImage(ImageView iv, int drawableRes, int cornerRadius) {
        // A radius above zero applies a RoundedCorners bitmap transform, so 12 rounds each corner
        // by 12 pixels. Zero or a negative radius gives plain options with no transform.
        RequestOptions options = cornerRadius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius)) : new RequestOptions();
        Glide.with(iv.getContext())
                .load(drawableRes)
                .apply(options)
                .into(iv);
    }

    public static void loadUrlImage(ImageView iv, String url, int cornerRadius) {
        RequestOptions options = cornerRadius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius)) : new RequestOptions();
        Glide.with(iv.getContext())
                .load(url)
                .apply(options)
                .into(iv);
    }

}
