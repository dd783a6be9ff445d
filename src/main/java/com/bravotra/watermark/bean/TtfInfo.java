/*
 * Describes a font for text styling: its names, file path, ordering, timestamp and flags, plus
 * three booleans for embedded, installed and downloaded state. isAvailable accepts embedded fonts
 * outright and otherwise asks whether the file at filePath exists. Objects are filled through
 * setters or public fields and copied across Parcel boundaries, where writeToParcel and the Parcel
 * constructor keep the same field order.
 */
package com.bravotra.watermark.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.base.lib.utils.FileUtils;

public class TtfInfo implements Parcelable {

    public static final Creator<TtfInfo> CREATOR = new Creator<TtfInfo>() {
        @Override
        public TtfInfo createFromParcel(Parcel in) {
            return new TtfInfo(in);
        }

        @Override
        public TtfInfo[] newArray(int size) {
            return new TtfInfo[size];
        }
    };
    public String fontName;
    /**
     * 字体名
     */
    public String familyName;
    /**
     * 字体文件全路径名
     */
    public String filePath;
    /**
     * 显示名
     */
    public String displayName;
    /**
     * 顺序
     */
    public int order;
    /**
     * 最后修改时间
     */
    public long lastModified;

    /**
     * 标志位
     */
    public int flags;


    /**
     * 是否是内嵌字体
     */
    private boolean embedded;

    /**
     * Read by isInstalled and written by setInstalled, despite the field's name.
     */
    private boolean downloaded;
    /**
     * Read by isDownloaded and written by setDownloaded. The getter and setter names differ from
     * the field names, so search by accessor, not by field.
     */
    private boolean ready;

    public TtfInfo() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isDownloaded() {
        return ready;
    }

    public boolean isInstalled() {
        return downloaded;
    }

    public boolean isAvailable() {
        // Embedded fonts skip the file check, so a null or missing filePath does not make them
        // unavailable.
        if (embedded) {//内置字体
            return true;
        }
        // For other fonts, availability depends only on whether FileUtils reports the file at
        // filePath as present.
        return FileUtils.isExist(filePath);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setDownloaded(boolean ready) {
        this.ready = ready;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setInstalled(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the strings first, then the int, long and int, then the three booleans as bytes.
        // The Parcel constructor reads in exactly this sequence, so a new field must be added at
        // the same spot in both.
        dest.writeString(this.fontName);
        dest.writeString(this.familyName);
        dest.writeString(this.filePath);
        dest.writeString(this.displayName);
        dest.writeInt(this.order);
        dest.writeLong(this.lastModified);
        dest.writeInt(this.flags);
        dest.writeByte((byte) (this.embedded ? 1 : 0));
        dest.writeByte((byte) (this.downloaded ? 1 : 0));
        dest.writeByte((byte) (this.ready ? 1 : 0));
    }

    protected TtfInfo(Parcel in) {
        this.fontName = in.readString();
        this.familyName = in.readString();
        this.filePath = in.readString();
        this.displayName = in.readString();
        this.order = in.readInt();
        this.lastModified = in.readLong();
        this.flags = in.readInt();
        this.embedded = in.readByte() != 0;
        this.downloaded = in.readByte() != 0;
        this.ready = in.readByte() != 0;
    }
}
