/* Stand-in for the outside LanSong SDK class AudioSlice: only the members LSOVideoAsset calls; slice1 opens a first-frame reader (RGBA from Debian's ffmpeg) for LanSongAe FrameReader, slice2 closes it. */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.reader.FrameReader;
import com.lansosdk.videoeditor.Ffmpeg;

public class AudioSlice {
    public static long slice1(String path) {
        try {
            return FrameReader.open(Ffmpeg.rawFrames(path, "rgba", "-frames:v", "1"));
        } catch (java.io.IOException e) {
            return FrameReader.open(null);
        }
    }

    public static void slice2(long handle) {
        FrameReader.close(handle);
    }
}
