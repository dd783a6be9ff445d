/* Stand-in for the outside AlvaZa SDK class SeoUtils: only the members this app calls; builds and updates the sticker element model (SEO) of a caption piece: its source path and canvas size. */
package com.alvaza.utils.internal;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

public class SeoUtils {
    public static List<SEO> createSeoList(CaptionLiteObject lite, BaseVirtual.Size size) {
        List<SEO> list = new ArrayList<>();
        SEO seo = new SEO();
        updateSeo(seo, lite, size);
        list.add(seo);
        return list;
    }

    public static void updateSeo(SEO seo, CaptionLiteObject lite, BaseVirtual.Size size) {
        seo.setSource(lite.getPath());
        if (size != null) seo.setSize((int) size.width, (int) size.height);
    }
}
