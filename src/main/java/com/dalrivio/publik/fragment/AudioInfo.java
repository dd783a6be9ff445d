/*
 * Holds an id and a file path that never change after construction; the copy constructor
 * duplicates both fields.
 */
package com.dalrivio.publik.fragment;

/** A voice-over recording of the editor. */
public class AudioInfo {
    private final int mId;
    private final String mPath;

    public AudioInfo(int id, String path) {
        mId = id;
        mPath = path;
    }

    public AudioInfo(AudioInfo info) { this(info.mId, info.mPath); }

    public int getId() { return mId; }
}
