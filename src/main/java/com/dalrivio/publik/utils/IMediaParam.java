package com.dalrivio.publik.utils;

import com.alvaza.models.VisualFilterConfig;

/** The filter picked for the video: its group, index (negative: none) and lookup config with strength. */
public interface IMediaParam {
    int getFilterIndex();

    String getFilterSortId();

    VisualFilterConfig getLookupConfig();
}
