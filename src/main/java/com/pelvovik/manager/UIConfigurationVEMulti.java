/*
 * Editor settings are built fluently: Builder setters write public fields of one configuration
 * object, mostly catalogue urls plus a few limits and flags, and get returns that object. Some
 * setters store under a different field name, such as setTitlingUrl into subUrl, setStickerVer
 * into mMinVerSub and setBackground into backgroundUrl, so search by field when tracing a value.
 */
package com.pelvovik.manager;

public class UIConfigurationVEMulti {
    public String mResTypeUrl, subUrl, fontUrl, uploadContent, uploadType, soundUrl, soundTypeUrl, stickerUrl,
            backupUrl, effectUrl, specialEffectsUrl, filterUrl, backgroundUrl, transitionUrl, cloudMusicUrl,
            musicTypeUrl, musicUrl;
    public int mMinVerSub, videoProportion, mediaCountLimit, editModel;
    public boolean templateWriteGroup, customAlbum, albumCamera, books;

    /**
     * Always false here, whatever the builder set.
     */
    public boolean isPad() { return false; }

    /**
     * Only an edit model of 1 counts as deluxe; the default 0 does not.
     */
    public boolean isDeluxe() { return editModel == 1; }

    public String getEffectUrl() { return effectUrl; }

    /**
     * Changes the books flag after building, on the same object the builder returned.
     */
    public void setBooks(boolean books) { this.books = books; }

    public static class Builder {
        private final UIConfigurationVEMulti c = new UIConfigurationVEMulti();

        public Builder useCustomAlbum(boolean v) { c.customAlbum = v; return this; }
        public Builder setVideoProportion(int v) { c.videoProportion = v; return this; }
        public Builder setMediaCountLimit(int v) { c.mediaCountLimit = v; return this; }
        public Builder enableAlbumCamera(boolean v) { c.albumCamera = v; return this; }
        public Builder setSoundUrl(String typeUrl, String url) { c.soundTypeUrl = typeUrl; c.soundUrl = url; return this; }
        public Builder setResourceTypeUrl(String v) { c.mResTypeUrl = v; return this; }
        public Builder setUploadContent(String v) { c.uploadContent = v; return this; }
        public Builder setUploadType(String v) { c.uploadType = v; return this; }
        public Builder setBackupUrl(String v) { c.backupUrl = v; return this; }
        public Builder setTemplateWriteGroup(boolean v) { c.templateWriteGroup = v; return this; }
        public Builder setStickerVer(int v) { c.mMinVerSub = v; return this; }
        public Builder setEditModel(int v) { c.editModel = v; return this; }
        public Builder setTitlingUrl(String v) { c.subUrl = v; return this; }
        public Builder setFontUrl(String v) { c.fontUrl = v; return this; }
        public Builder setSpecialEffectsUrl(String v) { c.specialEffectsUrl = v; return this; }
        public Builder setFilterUrl(String v) { c.filterUrl = v; return this; }
        public Builder setBackground(String v) { c.backgroundUrl = v; return this; }
        /**
         * One url feeds both effectUrl and stickerUrl, so both readers see the same catalogue.
         */
        public Builder setEffectUrl(String v) { c.effectUrl = v; c.stickerUrl = v; return this; }
        public Builder setTransitionUrl(String v) { c.transitionUrl = v; return this; }
        public Builder setCloudMusicUrl(String v) { c.cloudMusicUrl = v; return this; }
        /**
         * Keeps typeUrl as musicTypeUrl and url as musicUrl.
         */
        public Builder setNewCloudMusicUrl(String typeUrl, String url, String artist, String site, String siteUrl, String licence, String licenceUrl) {
            c.musicTypeUrl = typeUrl;
            c.musicUrl = url;
            return this;
        }
        /**
         * Returns the builder's own object, so later builder calls still modify it.
         */
        public UIConfigurationVEMulti get() { return c; }
    }
}
