/*
 * An immutable, parcelable record of a chosen piece of music. Parcelling writes name, path, start
 * and end in that order, and the parcel constructor must read them back in the same order.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked piece of music: file, name and the used range in ms. */
public class AudioMusicInfo implements Parcelable {
    private final String name, path;
    private final int start, end;

    public AudioMusicInfo(String name, String path, int start, int end) {
        this.name = name;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    /**
     * Java evaluates arguments left to right, so these reads match the order used in
     * writeToParcel.
     */
    protected AudioMusicInfo(Parcel in) { this(in.readString(), in.readString(), in.readInt(), in.readInt()); }

    public String getName() { return name; }
    public String getPath() { return path; }
    public int getStart() { return start; }
    public int getEnd() { return end; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) { return new AudioMusicInfo(in); }

        @Override
        public AudioMusicInfo[] newArray(int size) { return new AudioMusicInfo[size]; }
    };
}
