package com.lannovo.uisdk.bean;

/** Tag of a PEScene: its background angle. */
public class ExtSceneParam {
    private int mAngle;

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }
}
