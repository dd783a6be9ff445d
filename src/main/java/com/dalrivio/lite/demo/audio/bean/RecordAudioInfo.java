/*
 * Holds one saved audio clip (file path, duration, display name and creation time) with no
 * setters, so it can be passed between Android components as a Parcel. Its CREATOR is also what
 * RecordList uses to rebuild each element of a list.
 */
package com.dalrivio.lite.demo.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class RecordAudioInfo implements Parcelable {
    private String path;
    private int duration;
    private String name;
    private long createTime;

    public RecordAudioInfo(String path, int duration, String name, long createTime) {
        this.path = path;
        this.duration = duration;
        this.name = name;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "path='" + path + '\'' +
                ", duration=" + duration +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as path, duration, name, createTime. The Parcel constructor reads them
     * back in exactly this order, so adding or reordering a field means changing both methods
     * together, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.duration);
        dest.writeString(this.name);
        dest.writeLong(this.createTime);
    }

    /**
     * Only CREATOR calls this, to rebuild an instance from data that writeToParcel wrote.
     */
    protected RecordAudioInfo(Parcel in) {
        this.path = in.readString();
        this.duration = in.readInt();
        this.name = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Required by the Parcelable contract. RecordList passes it to createTypedArrayList to
     * recreate each element.
     */
    public static final Creator<RecordAudioInfo> CREATOR = new Creator<RecordAudioInfo>() {
        @Override
        public RecordAudioInfo createFromParcel(Parcel source) {
            return new RecordAudioInfo(source);
        }

        @Override
        public RecordAudioInfo[] newArray(int size) {
            return new RecordAudioInfo[size];
        }
    };
}
