/* Stand-in for the outside AlvaZa SDK class WatermarkEx: only the members this app calls; a watermark given as a placed media (its show rect, angle and alpha). */
package com.alvaza.models;

public class WatermarkEx {
    private final MediaObject media;

    public WatermarkEx(MediaObject media) { this.media = media; }

    public MediaObject getMediaObject() { return media; }
}
