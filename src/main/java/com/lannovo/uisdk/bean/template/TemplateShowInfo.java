/*
 * Holds what a template card shows: id, name, description, cover and preview video, size,
 * duration, and how many text, picture and video slots the template needs. It is filled either
 * from a server DataBean or, after a local scan, through setBaseInfo with the template directory
 * path. Relative cover and video names are resolved against localPath. isExists looks for
 * config.json on disk and may rewrite localPath to the directory that holds it. As a Parcelable,
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lannovo.uisdk.bean.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannovo.bean.DataBean;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 模板封面信息
 */
public class TemplateShowInfo implements Parcelable {
    private String id;
    private String name;
    private String description;
    private String cover;
    private String file;
    private String video;
    private String localPath;
    private long createTime;
    /**
     * True for entries found by ScanModel's local scan; the DataBean constructor leaves it false.
     */
    private boolean isLocal;
    private float width;
    private float height;
    private float duration;
    /**
     * Slot counts shown by getInfo; when all three are positive, getInfo switches to a combined
     * Media count.
     */
    private int textNeed;
    private int videoNeed;
    private int pictureNeed;

    public TemplateShowInfo() {
    }

    /**
     * Takes createTime from the bean's update time; video, localPath and duration stay unset, and
     * isLocal stays false.
     */
    public TemplateShowInfo(DataBean bean) {
        this.id = bean.getId();
        this.name = bean.getName();
        this.description = bean.getDesc();
        this.cover = bean.getCover();
        this.file = bean.getFile();
        this.createTime = bean.getUpdatetime();
        this.width = bean.getWidth();
        this.height = bean.getHeight();
        this.textNeed = bean.getText_need();
        this.pictureNeed = bean.getPicture_need();
        this.videoNeed = bean.getVideo_need();
    }

    /**
     * Width over height, or 1 when either is not positive; 1080 by 1920 gives 0.5625.
     */
    public float getAsp() {
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return width / height;
    }

    /**
     * Returns empty or null covers as is and treats any value containing http, in any case, as a
     * URL; anything else is joined to localPath.
     */
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            return cover;
        }
        if (cover.toLowerCase().contains("http")) {
            return cover;
        }
        return PathUtils.getFilePath(localPath, cover);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public float getDuration() {
        return duration;
    }

    public String getFile() {
        return file;
    }

    public float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a summary such as Duration:12.3s Media:4 Text:2 for duration 12.34, text 2, picture 3
     * and video 1. Media appears only when all three counts are positive; otherwise Picture and
     * Video are listed separately. Locale.CHINA keeps a dot as the decimal separator. With zero
     * duration the text starts with a space.
     */
    public String getInfo() {
        StringBuilder builder = new StringBuilder();
        if (duration > 0) {
            builder.append("Duration:");
            builder.append(String.format(Locale.CHINA, "%.1f", duration));
            builder.append("s");
        }
        if (textNeed > 0 && pictureNeed > 0 && videoNeed > 0) {
            builder.append(" Media:");
            builder.append(pictureNeed + videoNeed);
        } else {
            if (pictureNeed > 0) {
                builder.append(" Picture:");
                builder.append(pictureNeed);
            }
            if (videoNeed > 0) {
                builder.append(" Video:");
                builder.append(videoNeed);
            }
        }
        if (textNeed > 0) {
            builder.append(" Text:");
            builder.append(textNeed);
        }
        return builder.toString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public int getPictureNeed() {
        return pictureNeed;
    }

    public int getTextNeed() {
        return textNeed;
    }

    /**
     * Resolves the preview video the same way getCover resolves the cover.
     */
    public String getVideo() {
        if (TextUtils.isEmpty(video)) {
            return video;
        }
        if (video.toLowerCase().contains("http")) {
            return video;
        }
        return PathUtils.getFilePath(localPath, video);
    }

    public float getWidth() {
        return width;
    }

    /**
     * Fills an empty localPath from the download folder for file and keeps it. Returns true when
     * config.json sits directly in that directory. Otherwise the first subdirectory decides, and
     * when it holds config.json, localPath is moved there.
     */
    public boolean isExists() {
        if (TextUtils.isEmpty(localPath)) {
            localPath = PathUtils.getDownTemplate(file);
        }
        File dir = new File(localPath);
        File config = new File(dir, "config.json");
        if (FileUtils.isExist(config))
            return true;
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    File child = new File(file, "config.json");
                    if (FileUtils.isExist(child)) {
                        localPath = PathUtils.getFilePath(file);
                        return true;
                    }
                    // Stops at the first subdirectory, so later subdirectories are never checked.
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * A null base changes nothing, not even localPath; id, file, size and duration are left to the
     * caller.
     */
    public void setBaseInfo(String path, TemplateBase base) {
        if (base != null) {
            localPath = path;
            name = base.mName;
            description = base.mDescription;
            cover = base.mCover;
            video = base.mVideo;
            pictureNeed = base.mPictureNeed;
            videoNeed = base.mVideoNeed;
            textNeed = base.mTextNeed;
            createTime = base.mCreateTime;
        }
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureNeed(int pictureNeed) {
        this.pictureNeed = pictureNeed;
    }

    public void setTextNeed(int textNeed) {
        this.textNeed = textNeed;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoNeed(int videoNeed) {
        this.videoNeed = videoNeed;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these in the same order; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.file);
        dest.writeString(this.cover);
        dest.writeString(this.video);
        dest.writeString(this.localPath);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeInt(this.textNeed);
        dest.writeInt(this.pictureNeed);
        dest.writeInt(this.videoNeed);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.duration);
    }

    protected TemplateShowInfo(Parcel in) {
        this.createTime = in.readLong();
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.file = in.readString();
        this.cover = in.readString();
        this.video = in.readString();
        this.localPath = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.textNeed = in.readInt();
        this.pictureNeed = in.readInt();
        this.videoNeed = in.readInt();
        this.isLocal = in.readByte() != 0;
        this.duration = in.readFloat();
    }

    public static final Parcelable.Creator<TemplateShowInfo> CREATOR = new Parcelable.Creator<TemplateShowInfo>() {
        @Override
        public TemplateShowInfo createFromParcel(Parcel source) {
            return new TemplateShowInfo(source);
        }

        @Override
        public TemplateShowInfo[] newArray(int size) {
            return new TemplateShowInfo[size];
        }
    };
}
