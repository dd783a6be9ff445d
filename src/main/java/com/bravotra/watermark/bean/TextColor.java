/*
 * Holds one selectable text colour as a drawable resource id plus its hex string, with a selection
 * flag, and carries all three across Parcel boundaries.
 */
package com.bravotra.watermark.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class TextColor implements Parcelable {

    public static final Creator<TextColor> CREATOR = new Creator<TextColor>() {
        @Override
        public TextColor createFromParcel(Parcel in) {
            return new TextColor(in);
        }

        @Override
        public TextColor[] newArray(int size) {
            return new TextColor[size];
        }
    };
    private int colorResId;
    private String colorHex;
    private boolean selected;

    /**
     * The selected flag starts false. Only setSelected or parcel reading changes it.
     */
    public TextColor(@DrawableRes int colorResId, String colorHex) {
        this.colorResId = colorResId;
        this.colorHex = colorHex;
    }

    public String getColorHex() {
        return colorHex;
    }

    public int getColorResId() {
        return colorResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, then a string, then a byte. The Parcel constructor reads them in the same
        // order, so changing one side without the other misreads the fields.
        dest.writeInt(this.colorResId);
        dest.writeString(this.colorHex);
        // The boolean is stored as a byte, 1 for true and 0 for false. Reading treats any non-zero
        // byte as true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    protected TextColor(Parcel in) {
        this.colorResId = in.readInt();
        this.colorHex = in.readString();
        this.selected = in.readByte() != 0;
    }
}
