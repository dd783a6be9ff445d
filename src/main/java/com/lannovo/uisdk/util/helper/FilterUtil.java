package com.lannovo.uisdk.util.helper;

import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;
import com.lannovo.uisdk.bean.model.ImageOb;

import java.util.ArrayList;
import java.util.List;

/** Applies the edit state kept in a media's ImageOb tag to the media. */
public class FilterUtil {
    /** Sets the media's filter list to its lookup filter (none when the tag has none). */
    public static void applyFilter(PEImageObject media) {
        ImageOb ob = PEHelper.initImageOb(media);
        List<VisualFilterConfig> list = new ArrayList<>();
        if (ob.getFilter() != null && ob.getFilter().getLookupConfig() != null) list.add(ob.getFilter().getLookupConfig());
        media.changeFilterList(list);
    }
}
