/*
 * Holds one catalogue template's id, name, cover, video and file strings, plus the path where its
 * zip is expected in the template folder. These values travel through a Parcel between Android
 * components. The path is worked out once in the public constructor and then carried as is.
 * isExists checks whether a file is at that path.
 */
package com.pelvovik.model.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvovik.utils.PathUtils;

import java.io.File;

/** A template of the catalogue (or a downloaded one): name, cover, preview video, template file. */
public class TemplateShowInfo implements Parcelable {
    public String id, name, cover, video, file;
    private String localPath;

    public TemplateShowInfo(String id, String name, String cover, String video, String file) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.video = video;
        this.file = file;
        // The zip is named after the id, so id "42" gives 42.zip inside the template folder.
        localPath = new File(PathUtils.getTemplatePath(), id + ".zip").getPath();
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    protected TemplateShowInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        video = in.readString();
        file = in.readString();
        localPath = in.readString();
    }

    public static final Creator<TemplateShowInfo> CREATOR = new Creator<TemplateShowInfo>() {
        public TemplateShowInfo createFromParcel(Parcel in) { return new TemplateShowInfo(in); }
        public TemplateShowInfo[] newArray(int size) { return new TemplateShowInfo[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(video);
        dest.writeString(file);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * isFile is false both for a missing path and for a directory there.
     */
    public boolean isExists() { return new File(localPath).isFile(); }

    public String getLocalPath() { return localPath; }
}
