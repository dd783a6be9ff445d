package com.pelvovik.handler.edit;

import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;

/** Edit data of the editor screen. */
public class EditDataHandler {
    private final ArrayList<SoundInfo> mSoundList = new ArrayList<>();

    /** saveStep: the editor records an undo step for it */
    public void addSound(SoundInfo info, boolean saveStep) {
        mSoundList.add(info);
    }

    public ArrayList<SoundInfo> getSoundList() { return mSoundList; }
}
