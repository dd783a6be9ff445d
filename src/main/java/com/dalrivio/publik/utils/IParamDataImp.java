/*
 * Holds a panel's edit choices as plain fields: the picked filter's index, its category id and
 * lookup config, and the watermark. The getters serve both the IMediaParam and IParamData views,
 * and the setters replace values outright with no checks.
 */
package com.dalrivio.publik.utils;

import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.model.CollageInfo;

/** Edit data kept by value: the filter picked and the watermark. */
public class IParamDataImp implements IMediaParam, IParamData {
    /**
     * Stays -1 until setFilterIndex is called.
     */
    private int mFilterIndex = -1;
    private String mFilterSortId;
    private VisualFilterConfig mLookupConfig;
    private CollageInfo mWatermark;

    @Override
    public int getFilterIndex() { return mFilterIndex; }

    public void setFilterIndex(int index) { mFilterIndex = index; }

    @Override
    public String getFilterSortId() { return mFilterSortId; }

    public void setFilterSortId(String id) { mFilterSortId = id; }

    @Override
    public VisualFilterConfig getLookupConfig() { return mLookupConfig; }

    public void setLookupConfig(VisualFilterConfig config) { mLookupConfig = config; }

    @Override
    public CollageInfo getWatermark() { return mWatermark; }

    @Override
    public void setWatermark(CollageInfo watermark) { mWatermark = watermark; }
}
