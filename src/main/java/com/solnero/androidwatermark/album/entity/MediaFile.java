/*
 * Holds the metadata for one media item and makes it Parcelable, so it can be passed through an
 * Intent or Bundle. An instance is built empty and filled through setters. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order.
 */
package com.solnero.androidwatermark.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welbetec.glalbum.MediaSelectConfig;

public class MediaFile implements Parcelable {

    private Uri uri;
    private String path;
    private String name;
    /**
     * The adapter reads this as milliseconds; a value of 0 or below hides the duration label.
     */
    private long duration;
    private long size;
    private long dateAdded;
    private MediaSelectConfig.SelectType selectType;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is uri, path, name, duration, size, dateAdded, selectType. The
        // constructor reads the fields back in exactly this order, so a new field must go in the
        // same place in both.
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeParcelable(selectType, flags);
    }

    /**
     * Android unparcels through a public static field named CREATOR, which calls the private
     * constructor below.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    public MediaFile() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private MediaFile(Parcel in) {
        // The class loader lets readParcelable rebuild the stored Parcelable type; a null written
        // by writeParcelable reads back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        name = in.readString();
        duration = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        selectType = in.readParcelable(MediaSelectConfig.SelectType.class.getClassLoader());
    }

    public long getDuration() {
        return duration;
    }

    public MediaSelectConfig.SelectType getSelectType() {
        return selectType;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setSelectType(MediaSelectConfig.SelectType selectType) {
        this.selectType = selectType;
    }
}
