/*
 * Groups one image's edit choices so they can be attached and duplicated as a unit.
 */
package com.lannovo.uisdk.bean.model;

import com.lannovo.uisdk.bean.FilterInfo;

/** Edit state kept as the tag of a PEImageObject: filter, adjust, beauty and cut-out type (1 person, 2 sky). */
public class ImageOb {
    private FilterInfo mFilter, mAdjust, mBeauty;
    private int mSegmentType;

    /**
     * Makes a shallow copy: the FilterInfo references are shared. Mutating a shared FilterInfo
     * affects both copies, while setting a new one on either copy does not affect the other.
     */
    public ImageOb copy() {
        ImageOb o = new ImageOb();
        o.mFilter = mFilter;
        o.mAdjust = mAdjust;
        o.mBeauty = mBeauty;
        o.mSegmentType = mSegmentType;
        return o;
    }

    public FilterInfo getFilter() { return mFilter; }
    public void setFilterInfo(FilterInfo f) { mFilter = f; }
    public FilterInfo getAdjust() { return mAdjust; }
    public void setAdjust(FilterInfo f) { mAdjust = f; }
    public FilterInfo getBeauty() { return mBeauty; }
    public void setBeauty(FilterInfo f) { mBeauty = f; }
    public int getSegmentType() { return mSegmentType; }
    public void setSegment(int type) { mSegmentType = type; }
    /**
     * Any positive type counts as a cut-out; 0, the default, means none.
     */
    public boolean isSegment() { return mSegmentType > 0; }
}
