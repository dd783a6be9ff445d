package com.lannovo.uisdk.bean;

import com.alvaza.models.PEImageObject;

/** A border picture over the image, with its server resource id. */
public class FrameInfo {
    private final PEImageObject mObject;
    private final String mResourceId;

    public FrameInfo(PEImageObject object, String resourceId) {
        mObject = object;
        mResourceId = resourceId;
    }

    public PEImageObject getPEImageObject() { return mObject; }
    public String getResourceId() { return mResourceId; }
}
