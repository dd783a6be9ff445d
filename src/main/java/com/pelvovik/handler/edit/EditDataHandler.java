package com.pelvovik.handler.edit;

import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;

/** Edit data of the editor screen. */
public class EditDataHandler {
    private final ArrayList<SoundInfo> mSoundList = new ArrayList<>();
    private final ArrayList<MOInfo> mMaskList = new ArrayList<>();
    private final ArrayList<GraffitiInfo> mGraffitiList = new ArrayList<>();

    /** saveStep: the editor records an undo step for it */
    public void addSound(SoundInfo info, boolean saveStep) {
        mSoundList.add(info);
    }

    public ArrayList<SoundInfo> getSoundList() { return mSoundList; }

    /** Length in ms of the ending clip at the end of the timeline (none is added yet). */
    public int getThemeLast() { return 0; }

    /** Adds a blur / mosaic / watermark-removal region ("Mack" as the callers spell it). */
    public void addMack(MOInfo info) { mMaskList.add(info); }

    public void deleteMask(MOInfo info) { mMaskList.remove(info); }

    public ArrayList<MOInfo> getMaskList() { return mMaskList; }

    public void addGraffiti(GraffitiInfo info) { mGraffitiList.add(info); }

    public ArrayList<GraffitiInfo> getGraffitiList() { return mGraffitiList; }
}
