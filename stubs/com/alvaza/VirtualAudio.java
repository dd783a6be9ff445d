/* Stand-in for the outside AlvaZa SDK class VirtualAudio: only the members this app calls; an audio-only composition of music clips exported by Debian's ffmpeg (refused while unlicensed). */
package com.alvaza;

import android.content.Context;

import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.VideoConfig;

public class VirtualAudio {
    private final VirtualVideo composition = new VirtualVideo();

    public VirtualAudio(Context context) {}

    public static float getMediaInfo(String path, VideoConfig config) { return VirtualVideo.getMediaInfo(path, config); }

    public void addMusic(Music music, boolean repeat) { composition.addMusic(music); }

    public void export(Context context, String outPath, AudioConfig config, ExportListener listener) {
        composition.audioConfig = config;
        composition.runExport(context, outPath, null, listener, true);
    }

    public void cancelExport() { composition.cancelExport(); }
}
