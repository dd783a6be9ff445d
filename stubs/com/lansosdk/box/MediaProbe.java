/* Stand-in for the outside LanSong SDK class MediaProbe: the probe LSOVideoAsset uses; the same ffprobe reading as videoeditor.MediaInfo. */
package com.lansosdk.box;

public class MediaProbe extends com.lansosdk.videoeditor.MediaInfo {
    public MediaProbe(String path) {
        super(path);
    }
}
