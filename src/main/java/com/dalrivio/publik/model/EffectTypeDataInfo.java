/*
 * Pairs a category bean with its item list; both references are kept as given, so later changes to
 * the list show through.
 */
package com.dalrivio.publik.model;

import com.dalrivio.publik.model.bean.TypeBean;

import java.util.List;

/** A catalogue category with its items. */
public class EffectTypeDataInfo<T> {
    private final TypeBean mType;
    private final List<T> mList;

    public EffectTypeDataInfo(TypeBean type, List<T> list) {
        mType = type;
        mList = list;
    }

    public TypeBean getType() { return mType; }

    public List<T> getList() { return mList; }
}
