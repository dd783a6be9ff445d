package com.lannovo.uisdk.bean.image;

/** A short reference to an image draft. */
public class IImage {
    private final int mId;

    public IImage(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
