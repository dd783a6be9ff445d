package com.lannovo.uisdk.util.helper;

import com.alvaza.models.PEImageObject;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;

/** PEImageObject helpers. */
public class PEHelper {
    /** The media's ImageOb tag, made and set when missing. */
    public static ImageOb initImageOb(PEImageObject media) {
        if (media.getTag() instanceof ImageOb) return (ImageOb) media.getTag();
        ImageOb ob = new ImageOb();
        media.setTag(ob);
        return ob;
    }

    /** Same media file, placement and cut-out type. */
    public static boolean isSameParam(CollageInfo a, CollageInfo b) {
        if (a == null || b == null || a.getImageObject() == null || b.getImageObject() == null) return a == b;
        PEImageObject x = a.getImageObject(), y = b.getImageObject();
        return String.valueOf(x.getMediaPath()).equals(y.getMediaPath()) && String.valueOf(x.getShowRectF()).equals(String.valueOf(y.getShowRectF()))
                && initImageOb(x).getSegmentType() == initImageOb(y).getSegmentType();
    }
}
