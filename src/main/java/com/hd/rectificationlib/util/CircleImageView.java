/*
 * Image view that loads a URL through Glide with a circle crop, with the request bound to this
 * view.
 */
package com.hd.rectificationlib.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/* Round avatar loaded from a URL. */
public class CircleImageView extends AppCompatImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        Glide.with(this).load(url).circleCrop().into(this);
    }
}
