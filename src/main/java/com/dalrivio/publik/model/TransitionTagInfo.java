package com.dalrivio.publik.model;

/** What a Transition was made from: folder (or title), engine filter id, built-in type name, category, random pick. */
public class TransitionTagInfo {
    private String mPath, mBuiltin;
    private int mCoreFilterId = -1, mSortId = 1;
    private boolean mRandom;

    public String getPath() { return mPath; }

    public void setPath(String path) { mPath = path; }

    public int getCoreFilterId() { return mCoreFilterId; }

    public void setCoreFilterId(int id) { mCoreFilterId = id; }

    public String getBuiltin() { return mBuiltin; }

    public void setBuiltin(String builtin) { mBuiltin = builtin; }

    public int getSortId() { return mSortId; }

    public void setSortId(int sortId) { mSortId = sortId; }

    public boolean isRandom() { return mRandom; }

    public void setRandom(boolean random) { mRandom = random; }
}
