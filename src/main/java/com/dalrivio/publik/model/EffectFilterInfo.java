/*
 * Catalogue fields are fixed by the constructor, while the local path, engine id, colour, duration
 * and freeze path are filled in later through setters. Until set, those strings are null and those
 * numbers are 0, except colour, which has a default.
 */
package com.dalrivio.publik.model;

/** A catalogue effect: name, file url (also its url), cover, type (its category name), update time; once downloaded its folder, engine id, colour, duration and freeze picture. */
public class EffectFilterInfo implements IApiInfo {
    private String name, file, cover, type, localPath, freeZePath;
    private long updatetime;
    /**
     * The leading ff byte makes the default colour fully opaque.
     */
    private int coreFilterId, color = 0xff_ff_66_00;
    private float duration;

    public EffectFilterInfo(String name, String file, String cover, long updatetime, String type) {
        this.name = name;
        this.file = file;
        this.cover = cover;
        this.updatetime = updatetime;
        this.type = type;
    }

    public String getName() { return name; }
    public String getFile() { return file; }
    /**
     * Returns the same field as getFile.
     */
    public String getUrl() { return file; }
    public String getCover() { return cover; }
    public String getType() { return type; }
    public long getUpdatetime() { return updatetime; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String path) { localPath = path; }
    public String getFreeZePath() { return freeZePath; }
    public void setFreeZePath(String path) { freeZePath = path; }
    public int getCoreFilterId() { return coreFilterId; }
    public void setCoreFilterId(int id) { coreFilterId = id; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
}
