/*
 * Process-wide holder that panels read and write for the current edit: the video length, plus the
 * music, sound and audio lists. Each list setter clears its own list and adds every element of the
 * given one. Later adds or removes on the caller's list therefore don't show here.
 */
package com.dalrivio.publik;

import com.dalrivio.publik.fragment.AudioInfo;
import com.dalrivio.publik.model.SoundInfo;

import java.util.ArrayList;
import java.util.List;

/** Values of the video being edited that panels share. */
public class TempVideoParams {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final TempVideoParams sInstance = new TempVideoParams();
    private int mEditingVideoDuration;
    private final ArrayList<SoundInfo> mMusicList = new ArrayList<>(), mSoundList = new ArrayList<>();
    private final ArrayList<AudioInfo> mAudioList = new ArrayList<>();

    public static TempVideoParams getInstance() { return sInstance; }

    /** ms */
    public void setEditingVideoDuration(int duration) { mEditingVideoDuration = duration; }

    public int getEditingVideoDuration() { return mEditingVideoDuration; }

    /** ms of the opening / ending theme (none: 0) */
    public int getThemeHeader() { return 0; }

    /**
     * This always returns 0, like getThemeHeader.
     */
    public int getThemeLast() { return 0; }

    public void setMusicInfoList(List<SoundInfo> list) { mMusicList.clear(); mMusicList.addAll(list); }

    public void setSoundInfoList(List<SoundInfo> list) { mSoundList.clear(); mSoundList.addAll(list); }

    public void setAudioList(List<AudioInfo> list) { mAudioList.clear(); mAudioList.addAll(list); }
}
