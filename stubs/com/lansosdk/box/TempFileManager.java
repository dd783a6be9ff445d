/* Stand-in for the outside LanSong SDK class TempFileManager: only the member LSOVideoAsset calls; names a temp file in the SDK folder like the given one. */
package com.lansosdk.box;

public class TempFileManager {
    public static String getFileName(String path) {
        int dot = path.lastIndexOf('.');
        return com.lansosdk.videoeditor.LanSongFileUtil.createFileInBox(dot > path.lastIndexOf('/') ? path.substring(dot) : ".tmp");
    }
}
