/*
 * Camera settings are built fluently: Builder setters write public fields of one configuration
 * object and return the builder for chaining. Fields that are not set keep Java defaults, so times
 * and orientation are 0, flags false and urls null. The builder owns exactly one instance from
 * construction, and get hands out that same object rather than a copy.
 */
package com.pelvovik.manager;

import java.util.EnumMap;

public class CameraConfigurationVEMulti {
    public int videoMinTime, videoMaxTime, uiType, orientation, watermarkGravity;
    public boolean multiShoot, saveToAlbum, audioMute, rearCamera, album, customAlbum, hideMV, hidePhoto, hideRec,
            watermark, antiChange, frontMirror, playMusic, beauty;
    public String filterUrl, watermarkPath, musicTypeUrl, musicUrl;
    /**
     * Trailer duration per OSD state, and only header and end can be keys. The map is final, so it
     * is always the same map, and it is empty until setCameraTrailerTime is called.
     */
    public final EnumMap<VEOSDBuilder.OSDState, Float> trailerTime = new EnumMap<>(VEOSDBuilder.OSDState.class);

    public static class Builder {
        private final CameraConfigurationVEMulti c = new CameraConfigurationVEMulti();

        public Builder setVideoMinTime(int v) { c.videoMinTime = v; return this; }
        public Builder setVideoMaxTime(int v) { c.videoMaxTime = v; return this; }
        public Builder useMultiShoot(boolean v) { c.multiShoot = v; return this; }
        public Builder setCameraUIType(int v) { c.uiType = v; return this; }
        public Builder setSingleCameraSaveToAlbum(boolean v) { c.saveToAlbum = v; return this; }
        public Builder setAudioMute(boolean v) { c.audioMute = v; return this; }
        public Builder setDefaultRearCamera(boolean v) { c.rearCamera = v; return this; }
        public Builder enableAlbum(boolean v) { c.album = v; return this; }
        public Builder useCustomAlbum(boolean v) { c.customAlbum = v; return this; }
        public Builder hideMV(boolean v) { c.hideMV = v; return this; }
        public Builder hidePhoto(boolean v) { c.hidePhoto = v; return this; }
        public Builder hideRec(boolean v) { c.hideRec = v; return this; }
        public Builder setCameraMVMinTime(int v) { return this; }
        public Builder setCameraMVMaxTime(int v) { return this; }
        public Builder enableWatermark(boolean v) { c.watermark = v; return this; }
        /**
         * Putting the same state twice keeps the later time: header 2.0 then header 3.5 leaves
         * header at 3.5.
         */
        public Builder setCameraTrailerTime(VEOSDBuilder.OSDState s, float t) { c.trailerTime.put(s, t); return this; }
        public Builder enableAntiChange(boolean v) { c.antiChange = v; return this; }
        public Builder enableFrontMirror(boolean v) { c.frontMirror = v; return this; }
        public Builder setOrientation(int v) { c.orientation = v; return this; }
        public Builder enablePlayMusic(boolean v) { c.playMusic = v; return this; }
        public Builder enableBeauty(boolean v) { c.beauty = v; return this; }
        public Builder setFilterUrl(String v) { c.filterUrl = v; return this; }
        public Builder setWatermarkPath(String v) { c.watermarkPath = v; return this; }
        public Builder setWatermarkGravity(int v) { c.watermarkGravity = v; return this; }
        public Builder setAdj(int x, int y) { return this; }
        /**
         * Stores typeUrl as musicTypeUrl and url as musicUrl.
         */
        public Builder setCloudMusicUrl(String typeUrl, String url, String artist, String site, String siteUrl, String licence, String licenceUrl) {
            c.musicTypeUrl = typeUrl;
            c.musicUrl = url;
            return this;
        }
        /**
         * Returns the live object, so any setter called on this builder afterwards still changes a
         * configuration already handed out.
         */
        public CameraConfigurationVEMulti get() { return c; }
    }
}
