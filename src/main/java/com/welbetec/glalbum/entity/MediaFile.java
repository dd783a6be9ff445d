/*
 * Holds one media item's Uri, path, name, size, duration, modification time and selection type,
 * and carries them through a Parcel, for example in Intent extras. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back in
 * sequence. CREATOR rebuilds instances from that stream.
 */
package com.welbetec.glalbum.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welbetec.glalbum.MediaSelectConfig;

public class MediaFile implements Parcelable {

  private Uri uri;
  private String path;
  private String displayName;
  /**
   * 文件大小
   */
  private long size;
  /**
   * 音频或视频时长
   */
  private long duration;
  /**
   * 最后一次修改时间
   */
  private long dateModified;

  /**
   * Written with writeParcelable, so the SelectType value must itself be Parcelable. It is read
   * back with its own class loader.
   */
  private MediaSelectConfig.SelectType selectType;

  public long getSize() {
    return size;
  }

  public long getDuration() {
    return duration;
  }

  public Uri getUri() {
    return uri;
  }

  public void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setSelectType(MediaSelectConfig.SelectType selectType) {
    this.selectType = selectType;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in this order: uri, path, displayName, size, duration, dateModified,
    // selectType. Adding or moving a field means changing the reading constructor the same way, or
    // later fields are read from the wrong positions.
    dest.writeParcelable(this.uri, flags);
    dest.writeString(this.path);
    dest.writeString(this.displayName);
    dest.writeLong(this.size);
    dest.writeLong(this.duration);
    dest.writeLong(this.dateModified);
    dest.writeParcelable(this.selectType, flags);
  }

  public MediaFile() {
  }

  private MediaFile(Parcel in) {
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.path = in.readString();
    this.displayName = in.readString();
    this.size = in.readLong();
    this.duration = in.readLong();
    this.dateModified = in.readLong();
    this.selectType = in.readParcelable(MediaSelectConfig.SelectType.class.getClassLoader());
  }

  public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
    @Override
    public MediaFile createFromParcel(Parcel source) {
      return new MediaFile(source);
    }

    @Override
    public MediaFile[] newArray(int size) {
      return new MediaFile[size];
    }
  };
}
