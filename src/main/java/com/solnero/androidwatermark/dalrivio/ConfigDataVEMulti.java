/*
 * Holds one set of video editing, camera and album settings as public mutable fields with
 * defaults, plus static endpoint URLs built from the app's base URL. writeToParcel flattens the
 * fields into a Parcel in a fixed order that differs from declaration order. Booleans go out as
 * single bytes, strings through writeString, rectangles as nested Parcelables, and numbers through
 * their own typed writers. CREATOR rebuilds objects through ConfigData.readFromParcel, so the
 * reader has to take the values back in exactly this order and with the same types, or every later
 * field shifts.
 */
package com.solnero.androidwatermark.dalrivio;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置数据管理类
 * 用于管理视频处理相关的配置参数
 */
public class ConfigDataVEMulti implements Parcelable {
    // 静态配置URL常量
    public static String appDataUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage2/public/filemanage/file/appData";
    /**
     * Like appDataUrl above, these URLs are plain static fields, not constants: each is
     * concatenated from the base URL once when the class loads. Assigning a new value later
     * changes it for every reader of the field, but not for sourceUrl values already copied into
     * existing instances.
     */
    public static String typeDataUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage2/public/filemanage/file/typeData";
    public static String cloudMusicDataUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage2/public/filemanage/file/cloudMusicData";
    public static String ugcCreateUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "v1/ugc/createContent";
    public static String createTypeUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "v1/create/type";
    public static String cloudBackupUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "v1/cloud/backup";

    /**
     * Unmarshalling creates a ConfigData with its defaults and lets its readFromParcel fill it
     * from the source, so a parcel written here comes back as a ConfigData; newArray only
     * allocates an empty array of that type.
     */
    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {

        @Override
        public ConfigData createFromParcel(Parcel source) {
            ConfigData data = new ConfigData();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };

    /**
     * Copied from appDataUrl when each instance is constructed, so it holds whatever appDataUrl
     * held at that moment; in the parcel it comes after useCloudResource.
     */
    public String sourceUrl = ConfigDataVEMulti.appDataUrl;

    public boolean useCloudResource = true;
    public int videoProportion = 0;
    public int mediaCountLimit = 0;

    public boolean enableAlbumCamera = true;
    public boolean useCustomAlbum = false;
    public boolean enableWatermark = true;
    public boolean enableTextWatermark = false;
    public String trailerPath = null;
    public float videoDuration = 0;
    public boolean useMultiShoot = false;
    public boolean singleCameraSaveToAlbum = false;
    public boolean defaultRearCamera = false;
    public boolean preview = false;
    public boolean enableAlbum = true;

    public int videoMinTime = 0;
    public int videoMaxTime = 0;
    public int cameraMVMaxTime = 0;
    public int cameraMVMinTime = 0;
    public boolean hideMV = false;
    public boolean hidePhoto = false;
    public boolean hideRec = false;
    public boolean enableCameraWatermark = false;
    public float cameraTrailerEndTime = 0;
    public boolean enableAntiChange = false;
    public String tag = "";
    public boolean enableFrontMirror = false;

    public int orientation = 0;
    public boolean enableBeauty = true;
    public boolean enablePlayMusic = false;
    public int watermarkGravity = 85;
    public boolean showWatermark = false;
    public boolean showToolbar = false;
    public boolean hideStatusBar = false;
    public boolean enableTransition = true;
    public boolean enableFilter = true;
    public boolean enableSticker = true;
    public boolean enableMusic = true;
    public boolean enableText = true;
    public boolean enableSubtitle = true;
    public boolean enableEffect = true;
    public boolean enableSpeed = true;
    public boolean enableCrop = true;
    public boolean enableRotate = true;
    public boolean enableDoodle = true;
    public boolean enableMosaic = true;
    public boolean enableSound = true;
    public boolean enableVoice = true;
    public boolean enableSplit = true;
    public boolean enableLayer = true;
    public boolean enableKeyframe = true;
    public boolean enableShare = true;
    public boolean enableExport = true;
    public boolean enableBackup = true;
    public boolean enableCloud = true;
    public boolean enableCover = true;
    public boolean enableTemplate = true;
    public boolean enableCaption = true;
    public boolean enableImport = true;
    public boolean enableHistory = true;
    public boolean enableUndo = true;
    public boolean enableRedo = true;
    /**
     * Private while its neighbours are public, yet it is still parcelled, near the end of the
     * stream after fontSize.
     */
    private boolean autoPlay = true;
    public boolean showGrid = true;
    public boolean showRuler = true;
    public int startOffset = 0;
    public int speed = 1;
    public int quality = 3;
    public boolean hasAudio = false;
    /**
     * Starts as an empty rectangle with all edges zero rather than null, so by default
     * writeParcelable writes a real RectF for it.
     */
    public RectF cropRect = new RectF();
    public boolean snapEnabled = true;
    public boolean rotateLocked = false;
    public boolean previewFit = true;
    public boolean useMask = false;
    public RectF maskRect = new RectF();
    public double zoomLevel = 0;
    public int fontSize = 25;
    public int strokeWidth = 0;
    public int shadowOffset = 0;
    public int opacity = 0;
    public int blurRadius = 0;
    public int cornerRadius = 0;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public boolean pressToSeek = true;
    public boolean smoothScroll = true;
    public int layerIndex = 0;

    /**
     * Returns 0 because none of the written values is a file descriptor, the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the values in one pass with no version or length header, so adding, removing or
     * reordering a line here changes the layout the reader sees; a new field is easiest to keep in
     * step when appended after showRuler and mirrored in the reader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layerIndex);
        dest.writeInt(watermarkGravity);
        // Each boolean becomes one byte, 1 for true and 0 for false; for example enableMosaic's
        // default true writes 1.
        dest.writeByte(enableMosaic ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSound ? (byte) 1 : (byte) 0);
        dest.writeByte(enableVoice ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSplit ? (byte) 1 : (byte) 0);
        dest.writeByte(enableLayer ? (byte) 1 : (byte) 0);
        dest.writeByte(enableShare ? (byte) 1 : (byte) 0);
        dest.writeByte(enableKeyframe ? (byte) 1 : (byte) 0);
        // trailerPath defaults to null, and writeString records null so the reader gets null back.
        // The string sits in the middle of the boolean run, so its position matters.
        dest.writeString(trailerPath);
        dest.writeByte(showWatermark ? (byte) 1 : (byte) 0);
        dest.writeByte(showToolbar ? (byte) 1 : (byte) 0);
        dest.writeByte(hideStatusBar ? (byte) 1 : (byte) 0);
        dest.writeByte(enableTransition ? (byte) 1 : (byte) 0);
        dest.writeByte(enableFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSticker ? (byte) 1 : (byte) 0);
        dest.writeByte(enableMusic ? (byte) 1 : (byte) 0);
        dest.writeByte(enableText ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSubtitle ? (byte) 1 : (byte) 0);
        dest.writeByte(enableEffect ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSpeed ? (byte) 1 : (byte) 0);
        dest.writeByte(enableCrop ? (byte) 1 : (byte) 0);
        dest.writeByte(enableRotate ? (byte) 1 : (byte) 0);
        dest.writeByte(enableExport ? (byte) 1 : (byte) 0);
        dest.writeByte(enableBackup ? (byte) 1 : (byte) 0);
        dest.writeByte(enableCloud ? (byte) 1 : (byte) 0);
        dest.writeByte(enableCover ? (byte) 1 : (byte) 0);
        dest.writeByte(enableTemplate ? (byte) 1 : (byte) 0);
        dest.writeByte(enableCaption ? (byte) 1 : (byte) 0);
        dest.writeByte(enableImport ? (byte) 1 : (byte) 0);
        // These five ints follow the long boolean run in an order that differs from the
        // declarations, with startOffset between videoProportion and mediaCountLimit.
        dest.writeInt(videoProportion);
        dest.writeInt(startOffset);
        dest.writeInt(mediaCountLimit);
        dest.writeInt(speed);
        dest.writeInt(quality);

        dest.writeByte(enableAlbumCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(enableWatermark ? (byte) 1 : (byte) 0);
        dest.writeByte(enableTextWatermark ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAudio ? (byte) 1 : (byte) 0);
        // writeParcelable stores the class name before the rectangle's four float edges, so the
        // reader needs the matching readParcelable with a class loader that can load RectF.
        dest.writeParcelable(cropRect, flags);
        dest.writeFloat(videoDuration);
        dest.writeByte(useMultiShoot ? (byte) 1 : (byte) 0);
        dest.writeByte(singleCameraSaveToAlbum ? (byte) 1 : (byte) 0);
        dest.writeByte(defaultRearCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(preview ? (byte) 1 : (byte) 0);
        dest.writeByte(enableAlbum ? (byte) 1 : (byte) 0);
        dest.writeByte(useCustomAlbum ? (byte) 1 : (byte) 0);

        dest.writeInt(videoMinTime);
        dest.writeInt(videoMaxTime);
        dest.writeInt(cameraMVMaxTime);
        dest.writeInt(cameraMVMinTime);
        dest.writeByte(hideMV ? (byte) 1 : (byte) 0);
        dest.writeByte(hidePhoto ? (byte) 1 : (byte) 0);
        dest.writeByte(hideRec ? (byte) 1 : (byte) 0);

        dest.writeByte(snapEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(rotateLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(previewFit ? (byte) 1 : (byte) 0);
        dest.writeByte(useMask ? (byte) 1 : (byte) 0);
        dest.writeParcelable(maskRect, flags);
        // zoomLevel is the only double in the stream; the reader must use readDouble here, not
        // readFloat, or every following value is misaligned.
        dest.writeDouble(zoomLevel);

        dest.writeInt(strokeWidth);
        dest.writeInt(shadowOffset);
        dest.writeInt(opacity);
        dest.writeInt(blurRadius);
        dest.writeInt(cornerRadius);
        dest.writeInt(paddingLeft);
        dest.writeInt(paddingTop);

        dest.writeByte(enableCameraWatermark ? (byte) 1 : (byte) 0);
        dest.writeFloat(cameraTrailerEndTime);
        dest.writeByte(smoothScroll ? (byte) 1 : (byte) 0);
        dest.writeByte(enableAntiChange ? (byte) 1 : (byte) 0);
        // tag defaults to the empty string rather than null; writeString accepts either, and the
        // reader gets back whichever was stored.
        dest.writeString(tag);
        dest.writeByte(enableFrontMirror ? (byte) 1 : (byte) 0);

        dest.writeInt(orientation);
        dest.writeByte(enableBeauty ? (byte) 1 : (byte) 0);
        dest.writeByte(enablePlayMusic ? (byte) 1 : (byte) 0);
        dest.writeByte(pressToSeek ? (byte) 1 : (byte) 0);
        dest.writeByte(useCloudResource ? (byte) 1 : (byte) 0);
        // sourceUrl is written here, after the booleans, not next to trailerPath and tag. Only its
        // position in the stream counts.
        dest.writeString(sourceUrl);
        dest.writeByte(enableHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(enableDoodle ? (byte) 1 : (byte) 0);
        dest.writeByte(enableUndo ? (byte) 1 : (byte) 0);
        dest.writeByte(enableRedo ? (byte) 1 : (byte) 0);
        dest.writeInt(fontSize);
        dest.writeByte(autoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(showGrid ? (byte) 1 : (byte) 0);
        dest.writeByte(showRuler ? (byte) 1 : (byte) 0);
    }
}
