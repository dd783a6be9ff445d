package com.lannovo.uisdk.ui.template.helper;

import com.alvaza.models.PEScene;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;

import java.util.ArrayList;
import java.util.List;

/** The preview objects of a template (scene and layers). */
public class IVirtualmp {
    private PEScene mScene;
    private ArrayList<GraffitiInfo> mGraffitiList = new ArrayList<>();
    private ArrayList<FilterInfo> mFilterInfos = new ArrayList<>();
    private ArrayList<StickerInfo> mStickerList = new ArrayList<>();
    private ArrayList<WordInfoExt> mWordList = new ArrayList<>();
    private ArrayList<CollageInfo> mCollageInfos = new ArrayList<>(), mOverlayList = new ArrayList<>();
    private ArrayList<FrameInfo> mFrameList = new ArrayList<>();

    public void setGraffitiList(ArrayList<GraffitiInfo> l) { mGraffitiList = l; }
    public void setFilterInfos(ArrayList<FilterInfo> l) { mFilterInfos = l; }
    public void setStickerList(ArrayList<StickerInfo> l) { mStickerList = l; }
    public void setWordNewList(ArrayList<WordInfoExt> l) { mWordList = l; }
    public void setCollageInfos(ArrayList<CollageInfo> l) { mCollageInfos = l; }
    public void setOverlayList(ArrayList<CollageInfo> l) { mOverlayList = l; }
    public void setFrameList(ArrayList<FrameInfo> l) { mFrameList = l; }
    public void setSceneList(PEScene scene) { mScene = scene; }
    public PEScene getSceneList() { return mScene; }
    public PEScene getPEScene() { return mScene; }
    public List<CollageInfo> getPipList() { return mCollageInfos; }
    public List<WordInfoExt> getWordInfoExts() { return mWordList; }
    public List<FilterInfo> getFilterInfos() { return mFilterInfos; }

    /** Fills a draft with these objects, on the given scene. */
    public void toInfo(VirtualIImageInfo info, PEScene scene) {
        info.setScene(scene);
        info.getCollageInfos().addAll(mCollageInfos);
        info.getOverlayList().addAll(mOverlayList);
        info.getStickerList().addAll(mStickerList);
        info.getWordInfoList().addAll(mWordList);
        info.getGraffitiList().addAll(mGraffitiList);
        info.getBorderList().addAll(mFrameList);
    }
}
