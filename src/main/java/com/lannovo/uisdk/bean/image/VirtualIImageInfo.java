/*
 * Holds one in-memory image draft keyed by id: a scene plus layer lists. Each getter returns the
 * live list, so callers add and remove layers directly. The UI and export settings are set only by
 * the three-argument constructor and stay null with the id-only one.
 */
package com.lannovo.uisdk.bean.image;

import android.content.Context;

import com.alvaza.models.PEScene;
import com.lannovo.api.SdkService;
import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;

import java.util.ArrayList;

/** An image draft: the scene and its layers (pips, stickers, subtitles, doodles, overlays, borders). */
public class VirtualIImageInfo {
    private final int mId;
    /**
     * Null until setScene is called.
     */
    private PEScene mScene;
    /**
     * Pips and overlays share the CollageInfo type but are kept in separate lists.
     */
    private final ArrayList<CollageInfo> mCollageInfos = new ArrayList<>(), mOverlayList = new ArrayList<>();
    private final ArrayList<StickerInfo> mStickerList = new ArrayList<>();
    private final ArrayList<WordInfoExt> mWordInfoList = new ArrayList<>();
    private final ArrayList<GraffitiInfo> mGraffitiList = new ArrayList<>();
    private final ArrayList<FrameInfo> mBorderList = new ArrayList<>();

    private SdkService.UIConfig mUIConfig;
    private SdkService.ExportConfig mExportConfig;

    public VirtualIImageInfo(int id) {
        mId = id;
    }

    public VirtualIImageInfo(int id, SdkService.UIConfig uiConfig, SdkService.ExportConfig exportConfig) {
        mId = id;
        mUIConfig = uiConfig;
        mExportConfig = exportConfig;
    }

    public SdkService.UIConfig getUIConfig() { return mUIConfig; }
    public SdkService.ExportConfig getExportConfig() { return mExportConfig; }

    public int getId() { return mId; }
    public PEScene getScene() { return mScene; }
    public void setScene(PEScene scene) { mScene = scene; }
    /**
     * Returns the list itself, not a copy; changes made through it change the draft.
     */
    public ArrayList<CollageInfo> getCollageInfos() { return mCollageInfos; }
    public ArrayList<StickerInfo> getStickerList() { return mStickerList; }
    public ArrayList<WordInfoExt> getWordInfoList() { return mWordInfoList; }
    public ArrayList<GraffitiInfo> getGraffitiList() { return mGraffitiList; }
    public ArrayList<CollageInfo> getOverlayList() { return mOverlayList; }
    public ArrayList<FrameInfo> getBorderList() { return mBorderList; }

    /** Nothing to reload: the lists are kept in memory. */
    public void restoreData(Context context) {
    }
}
