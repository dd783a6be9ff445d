/*
 * Holds the export settings and carries them between Android components as a Parcelable. The
 * Parcel constructor reads back the five fields in the order writeToParcel writes them. The
 * setters store any value without range checks, and a new object starts from the defaults declared
 * on the fields.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvovik.utils.EditValueUtils;

/** Export settings: short side in pixels, frame rate, bit rate (Mbps), encoder 1 H.264 / 2 H.265, profile 1 baseline / 2 main / 3 high. */
public class ExportInfo implements Parcelable {
    private int minSide = 720, fps = 30, encoderType = 1, encoderProfile = 1;
    /**
     * The default bit rate is taken from row 1, column 2 of EditValueUtils.BIT_RATE rather than
     * written as a literal.
     */
    private float bitRate = EditValueUtils.BIT_RATE[1][2];

    public ExportInfo() {
    }

    /**
     * Reads minSide, fps, encoderType, encoderProfile and then bitRate, the same order
     * writeToParcel uses; adding or reordering a field on one side only would shift every later
     * value.
     */
    protected ExportInfo(Parcel in) {
        minSide = in.readInt();
        fps = in.readInt();
        encoderType = in.readInt();
        encoderProfile = in.readInt();
        bitRate = in.readFloat();
    }

    public static final Creator<ExportInfo> CREATOR = new Creator<ExportInfo>() {
        public ExportInfo createFromParcel(Parcel in) { return new ExportInfo(in); }
        public ExportInfo[] newArray(int size) { return new ExportInfo[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minSide);
        dest.writeInt(fps);
        dest.writeInt(encoderType);
        dest.writeInt(encoderProfile);
        dest.writeFloat(bitRate);
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    @Override
    public int describeContents() { return 0; }

    public int getMinSide() { return minSide; }
    public void setMinSide(int minSide) { this.minSide = minSide; }
    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public float getBitRate() { return bitRate; }
    public void setBitRate(float bitRate) { this.bitRate = bitRate; }
    public int getEncoderType() { return encoderType; }
    public void setEncoderType(int encoderType) { this.encoderType = encoderType; }
    public int getEncoderProfile() { return encoderProfile; }
    public void setEncoderProfile(int encoderProfile) { this.encoderProfile = encoderProfile; }
}
