/*
 * Plain holder for one AE template, filled in two stages: catalogue fields such as name, icon,
 * url, update time and zip file, and, after AETemplateUtils.parseAE, the unpacked folder, duration
 * in ms, music and pre-processing steps.
 */
package com.dalrivio.lite.ae.model;

import com.alvaza.Music;

import java.util.ArrayList;
import java.util.List;

/** An AE template: catalogue entry (name, icon, url, update time) and, once unpacked, its folder, length, music and pre-processing. */
public class AETemplateInfo {
    /**
     * mDataPath is the folder that holds config.json; mZipFile can only be set, not read.
     */
    private String mName, mIconPath, mUrl, mZipFile, mDataPath;
    private long mUpdatetime;
    private int mDurationMs;
    private Music mMusic;
    /**
     * The list is final and returned live, and parseAE fills it by adding to the result of
     * getProcessInfoList.
     */
    private final List<PreProcessInfo> mProcessInfoList = new ArrayList<>();

    public String getName() { return mName; }

    public void setName(String name) { mName = name; }

    public String getIconPath() { return mIconPath; }

    public void setIconPath(String iconPath) { mIconPath = iconPath; }

    public String getUrl() { return mUrl; }

    public void setUrl(String url) { mUrl = url; }

    public long getUpdatetime() { return mUpdatetime; }

    public void setUpdatetime(long updatetime) { mUpdatetime = updatetime; }

    public void setZipFile(String zipFile) { mZipFile = zipFile; }

    public String getDataPath() { return mDataPath; }

    public void setDataPath(String dataPath) { mDataPath = dataPath; }

    public int getDurationMs() { return mDurationMs; }

    public void setDurationMs(int durationMs) { mDurationMs = durationMs; }

    public Music getMusic() { return mMusic; }

    public void setMusic(Music music) { mMusic = music; }

    public List<PreProcessInfo> getProcessInfoList() { return mProcessInfoList; }
}
