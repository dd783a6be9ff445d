/* Stand-in for the outside AlvaZa SDK class GalleryImageFetcher: only the members this app calls; thumbnails of gallery pictures (sampled decode) and videos (the first frame, from MediaEngine). */
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.alvaza.MediaEngine;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IVideo;

public class GalleryImageFetcher extends ImageResizer {
    public GalleryImageFetcher(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected String keyOf(Object data) {
        return super.keyOf(data instanceof IImage ? ((IImage) data).getDataPath() : data);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        if (!(data instanceof IImage)) return super.processBitmap(data);
        String path = ((IImage) data).getDataPath();
        if (path == null) return null;
        if (!(data instanceof IVideo)) return decodeFile(path, mWidth, mHeight);
        Bitmap frame = MediaEngine.frame(path, 0);
        return frame == null || mWidth <= 0 || mHeight <= 0 ? frame
                : ThumbnailUtils.extractThumbnail(frame, mWidth, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
