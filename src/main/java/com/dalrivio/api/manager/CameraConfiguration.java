/*
 * Collects the recorder screen's options as public fields, filled through a builder whose setters
 * each write one field and return the builder for chaining. get() returns the builder's own
 * instance rather than a copy, so setters called after get() still change that object.
 */
package com.dalrivio.api.manager;

/** Recorder screen options. */
public class CameraConfiguration {
    /**
     * Only enableAlbum defaults to true; every other flag starts false until its builder setter is
     * called.
     */
    public boolean enableMultiMerge, multiRecordSaveToAlbum, useMultiShoot, singleCameraSaveToAlbum, audioMute, defaultRearCamera,
            enableAlbum = true, hideMV, hidePhoto, hideRec, enableFrontMirror, enablePlayMusic, enableBeauty;
    /**
     * All four time limits start at 0 when not set.
     */
    public float videoMinTime, videoMaxTime, cameraMVMinTime, cameraMVMaxTime;
    public int cameraUIType, orientation;
    public String filterUrl, cloudMusicUrl, cloudMusicTypeUrl;
    /**
     * Five entries in fixed order: artist, home title, home url, sign, licence url. It stays null
     * until the seven-argument setCloudMusicUrl runs.
     */
    public String[] cloudAuthorizationInfo;

    public static class Builder {
        /**
         * The one instance every setter writes to and get() hands out.
         */
        private final CameraConfiguration c = new CameraConfiguration();

        public Builder enableMultiMerge(boolean b) { c.enableMultiMerge = b; return this; }
        public Builder enableMultiRecordSaveToAlbum(boolean b) { c.multiRecordSaveToAlbum = b; return this; }
        public Builder useMultiShoot(boolean b) { c.useMultiShoot = b; return this; }
        public Builder setSingleCameraSaveToAlbum(boolean b) { c.singleCameraSaveToAlbum = b; return this; }
        public Builder setAudioMute(boolean b) { c.audioMute = b; return this; }
        public Builder setDefaultRearCamera(boolean b) { c.defaultRearCamera = b; return this; }
        public Builder enableAlbum(boolean b) { c.enableAlbum = b; return this; }
        public Builder hideMV(boolean b) { c.hideMV = b; return this; }
        public Builder hidePhoto(boolean b) { c.hidePhoto = b; return this; }
        public Builder hideRec(boolean b) { c.hideRec = b; return this; }
        public Builder enableFrontMirror(boolean b) { c.enableFrontMirror = b; return this; }
        public Builder enablePlayMusic(boolean b) { c.enablePlayMusic = b; return this; }
        public Builder enableBeauty(boolean b) { c.enableBeauty = b; return this; }
        public Builder setVideoMinTime(float s) { c.videoMinTime = s; return this; }
        public Builder setVideoMaxTime(float s) { c.videoMaxTime = s; return this; }
        public Builder setCameraMVMinTime(float s) { c.cameraMVMinTime = s; return this; }
        public Builder setCameraMVMaxTime(float s) { c.cameraMVMaxTime = s; return this; }
        public Builder setCameraUIType(int t) { c.cameraUIType = t; return this; }
        public Builder setOrientation(int o) { c.orientation = o; return this; }
        public Builder setFilterUrl(String u) { c.filterUrl = u; return this; }
        /**
         * Sets only the music url; the type url and authorization info keep their earlier values.
         */
        public Builder setCloudMusicUrl(String u) { c.cloudMusicUrl = u; return this; }

        /**
         * Sets the type url and music url together, and replaces the authorization array with a
         * new one built from the last five arguments.
         */
        public Builder setCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle, String homeUrl, String sign, String licenceUrl) {
            c.cloudMusicTypeUrl = typeUrl;
            c.cloudMusicUrl = url;
            c.cloudAuthorizationInfo = new String[]{artist, homeTitle, homeUrl, sign, licenceUrl};
            return this;
        }

        public CameraConfiguration get() { return c; }
    }
}
