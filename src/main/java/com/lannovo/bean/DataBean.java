/*
 * Gson bean for one template item; getters expose its fields unchanged.
 */
package com.lannovo.bean;

/** A template item of the template server (Gson bean). */
public class DataBean {
    /**
     * Gson fills these by field name, so the names, underscores included, must match the JSON
     * keys.
     */
    private String id, name, desc, cover, file;
    private long updatetime;
    /**
     * Missing numeric keys stay 0.
     */
    private int width, height, text_need, picture_need, video_need;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDesc() { return desc; }
    public String getCover() { return cover; }
    public String getFile() { return file; }
    public long getUpdatetime() { return updatetime; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getText_need() { return text_need; }
    public int getPicture_need() { return picture_need; }
    public int getVideo_need() { return video_need; }
}
