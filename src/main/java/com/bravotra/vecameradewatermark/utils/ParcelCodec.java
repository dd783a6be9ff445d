/*
 * Turns a Parcelable into unwrapped Base64 text by way of a pooled Parcel, so it can be stored as
 * a string. decode needs the Creator that matches the type that was encoded.
 */
package com.bravotra.vecameradewatermark.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/** A Parcelable as Base64 text and back. */
public class ParcelCodec {
    public static String encode(Parcelable value) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        String s = Base64.encodeToString(p.marshall(), Base64.NO_WRAP);
        p.recycle();
        return s;
    }

    public static <T> T decode(String text, Parcelable.Creator<T> creator) {
        // Null text gives null without touching a Parcel.
        if (text == null) return null;
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must go back to 0 before
        // the Creator reads.
        p.setDataPosition(0);
        T value = creator.createFromParcel(p);
        p.recycle();
        return value;
    }
}
