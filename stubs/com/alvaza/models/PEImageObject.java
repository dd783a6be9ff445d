/* Stand-in for the outside AlvaZa SDK class PEImageObject: only the members this app calls; one image layer of a PEScene, keeping the same placement, crop and filter state as a MediaObject. */
package com.alvaza.models;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;

public class PEImageObject extends MediaObject {
    public PEImageObject(String path) { super(path); }
    public PEImageObject(Context context, String path) { super(path); }

    @Override public PEImageObject copy() { return (PEImageObject) super.copy(); }

    public static final Creator<PEImageObject> CREATOR = new Creator<PEImageObject>() {
        @Override public PEImageObject createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), PEImageObject.class); }
        @Override public PEImageObject[] newArray(int size) { return new PEImageObject[size]; }
    };
}
