/*
 * Carries four beauty values across an Intent as a Parcelable. writeToParcel writes them as
 * floats, and the Parcel constructor reads them back in the same order through CREATOR.
 */
package com.dalrivio.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/** Beauty values a recording was made with (result extra "intent_key_faceu"). */
public class FaceuInfo implements Parcelable {
    private float blur_level, color_level, eye_enlarging, cheek_thinning;

    public FaceuInfo() {}

    /**
     * Reads in the same order writeToParcel writes: blur, color, eye, cheek. Changing one order
     * without the other would mix up the values.
     */
    protected FaceuInfo(Parcel in) {
        blur_level = in.readFloat();
        color_level = in.readFloat();
        eye_enlarging = in.readFloat();
        cheek_thinning = in.readFloat();
    }

    public void setBlur_level(float v) { blur_level = v; }
    public void setColor_level(float v) { color_level = v; }
    public void setEye_enlarging(float v) { eye_enlarging = v; }
    public void setCheek_thinning(float v) { cheek_thinning = v; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(blur_level);
        dest.writeFloat(color_level);
        dest.writeFloat(eye_enlarging);
        dest.writeFloat(cheek_thinning);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android looks up this static field by name to rebuild FaceuInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<FaceuInfo> CREATOR = new Creator<FaceuInfo>() {
        @Override
        public FaceuInfo createFromParcel(Parcel in) { return new FaceuInfo(in); }

        @Override
        public FaceuInfo[] newArray(int size) { return new FaceuInfo[size]; }
    };

    @Override
    public String toString() {
        return "FaceuInfo{blur_level=" + blur_level + ", color_level=" + color_level + ", eye_enlarging=" + eye_enlarging + ", cheek_thinning=" + cheek_thinning + '}';
    }
}
