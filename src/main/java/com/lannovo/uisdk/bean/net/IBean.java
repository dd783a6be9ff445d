/*
 * Carries one downloadable item's name, remote file address, cover, optional local path, update
 * time and an integer id, built either from explicit values or by copying a DataBean; getUrl and
 * getFile return the same field.
 */
package com.lannovo.uisdk.bean.net;

import com.lannovo.bean.DataBean;

public class IBean {
    private String name;
    private String cover;
    private String file;
    private String localPath;
    private long updatetime;
    /**
     * Stays 0 unless setMId is called; no constructor sets it.
     */
    private int mId = 0;

    public IBean(String name, String file, String cover, String localPath, long updatetime) {
        this.name = name;
        this.file = file;
        this.cover = cover;
        this.localPath = localPath;
        this.updatetime = updatetime;
    }
    /**
     * Leaves localPath null until setLocalPath is called.
     */
    public IBean(String name, String file, String cover, long updatetime) {
        this.name = name;
        this.file = file;
        this.cover = cover;
        this.updatetime = updatetime;
    }

    /**
     * Copies only name, file, cover and update time, so localPath starts null and mId starts at 0.
     */
    public IBean(DataBean bean) {
        this.name = bean.getName();
        this.file = bean.getFile();
        this.cover = bean.getCover();
        this.updatetime = bean.getUpdatetime();
    }

    public String getCover() {
        return cover;
    }

    public String getFile() {
        return file;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    /**
     * Returns the file field, the same value getFile gives.
     */
    public String getUrl() {
        return file;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMId(int mId) {
        this.mId = mId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints only name, localPath and mId.
        return "IBean{" +
                "name='" + name + '\'' +
                ", localPath='" + localPath + '\'' +
                ", mId=" + mId +
                '}';
    }
}
