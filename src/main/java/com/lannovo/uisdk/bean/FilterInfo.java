/*
 * Wraps one of three edit kinds, chosen by the constructor used; the other two getters return
 * null.
 */
package com.lannovo.uisdk.bean;

import com.alvaza.models.VisualFilterConfig;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.bean.model.IMediaParamImp;

/** One of: a lookup filter, colour-adjust values or beauty settings; with the server ids it came from. */
public class FilterInfo {
    private VisualFilterConfig mLookupConfig;
    private IMediaParamImp mMediaParamImp;
    private BeautyInfo mBeauty;
    private String mSortId, mMaterialId;

    public FilterInfo(VisualFilterConfig config) { mLookupConfig = config; }
    public FilterInfo(IMediaParamImp param) { mMediaParamImp = param; }
    public FilterInfo(BeautyInfo beauty) { mBeauty = beauty; }

    /**
     * The server ids are attached afterwards and stay null until this is called. Both are replaced
     * together.
     */
    public void setNetworkId(String sortId, String materialId) {
        mSortId = sortId;
        mMaterialId = materialId;
    }

    public VisualFilterConfig getLookupConfig() { return mLookupConfig; }
    public IMediaParamImp getMediaParamImp() { return mMediaParamImp; }
    public BeautyInfo getBeauty() { return mBeauty; }
    public String getSortId() { return mSortId; }
    public String getMaterialId() { return mMaterialId; }
}
