package com.pelvovik.model.template.bean;

import java.io.File;

/** Template header: name, description, size; the template video and cover sit in the template folder. */
public class TemplateBase {
    public static final String VIDEO = "video.mp4", COVER = "cover.jpg";
    public String mName, mDescription;
    public int mWidth, mHeight;

    public String getVideoPath(String dir) { return new File(dir, VIDEO).getPath(); }

    public String getCoverPath(String dir) { return new File(dir, COVER).getPath(); }
}
