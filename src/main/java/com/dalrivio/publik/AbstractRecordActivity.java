package com.dalrivio.publik;

/** Base of the camera screens: speed and longest length of the next take. */
public abstract class AbstractRecordActivity extends BaseActivity {
    protected double mRecordSpeed = 1.0;
    protected int mRecordVideoMaxTime;

    public void setRecordSpeed(double speed) { mRecordSpeed = speed; }

    /** longest take in ms, 0 = no limit */
    public void setRecordVideoMaxTime(int ms) { mRecordVideoMaxTime = ms; }
}
