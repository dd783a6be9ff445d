/* Stand-in for the outside AlvaZa SDK class CaptionSeoHolder: only the members this app calls; caches the element models (SEO) of each caption piece. */
package com.alvaza.utils.internal;

import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class CaptionSeoHolder {
    private final Map<CaptionLiteObject, List<SEO>> mLists = new IdentityHashMap<>();

    public synchronized List<SEO> getSeoList(CaptionLiteObject lite) {
        List<SEO> list = mLists.get(lite);
        if (list == null) mLists.put(lite, list = SeoUtils.createSeoList(lite, null));
        return list;
    }

    public synchronized void updateSeoList(CaptionLiteObject lite, List<SEO> list, boolean aligned) {
        for (SEO seo : list) {
            SeoUtils.updateSeo(seo, lite, null);
            seo.acknowledge(aligned);
        }
        mLists.put(lite, list);
    }
}
