/*
 * Holds one session's camera and editor options as public fields and carries them between Android
 * components as a Parcelable. Static fields hold the server URLs the options data is fetched from;
 * all instances share them. setServerMode rewrites those URLs and hands HttpClient an
 * Accept-Language header, and buildAppDataUrl reads appDataUrl at the moment it is called. Each
 * new instance snapshots that URL into versionedAppDataUrl, so instances built before
 * setServerMode keep the earlier URL. writeToParcel and readFromParcel walk every field in one
 * fixed order, and CREATOR rebuilds an instance through the Parcel constructor, which runs
 * readFromParcel.
 */
package com.solnero.androidwatermark.dalrivio;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class ConfigData implements android.os.Parcelable {

    /**
     * Root path for the file endpoints. setServerMode copies it into both fileBaseUrl and
     * enFileBaseUrl, so after that call all three hold the same string.
     */
    public static String legacyFileBaseUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage/file/";

    /**
     * Base for the three data URLs below, which are computed once when the class loads. Assigning
     * fileBaseUrl later does not change them; only setServerMode rebuilds them.
     */
    public static String fileBaseUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage2/public/filemanage/file/";

    /**
     * Read only by the offline branch of setServerMode, which first overwrites it with
     * fileBaseUrl.
     */
    public static String enFileBaseUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage2/public/file_en/file/";

    /**
     * The starting values use the camel-case segments appData and typeData on the fileBaseUrl
     * root.
     */
    public static String appDataUrl = fileBaseUrl + "appData";
    public static String typeDataUrl = fileBaseUrl + "typeData";
    public static String cloudMusicDataUrl = fileBaseUrl + "cloudMusicData";

    /**
     * setServerMode never reassigns these two, so they keep the URLs built when the class loaded,
     * whatever mode is chosen later.
     */
    public static String defaultAppDataUrl = fileBaseUrl + "appData";
    public static String defaultTypeDataUrl = fileBaseUrl + "typeData";

    static {
        String fileDataUrl = legacyFileBaseUrl + "/api/file-data";
    }

    /**
     * 设置服务器地址，并设置请求头 Accept-Language。
     */
    public static void setServerMode(boolean isOnLine) {
        String fileDataUrl = legacyFileBaseUrl + "/api/file-data";
        // Both bases are pointed at the legacy root before the branch, so the URLs built below
        // rest on legacyFileBaseUrl in either mode.
        fileBaseUrl = legacyFileBaseUrl;
        enFileBaseUrl = fileBaseUrl;
        // Both branches use lowercase appdata and typedata segments, while cloudMusicData keeps
        // its camel case. For example, online mode gives legacyFileBaseUrl followed by "appdata".
        if (isOnLine) {
            appDataUrl = fileBaseUrl + "appdata";
            typeDataUrl = fileBaseUrl + "typedata";
            cloudMusicDataUrl = fileBaseUrl + "cloudMusicData";
        } else {
            appDataUrl = enFileBaseUrl + "appdata";
            typeDataUrl = enFileBaseUrl + "typedata";
            cloudMusicDataUrl = enFileBaseUrl + "cloudMusicData";
        }
        // Builds a fresh list holding only the Accept-Language header and passes it to HttpClient.
        // The value is zh-CN in both modes.
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("Accept-Language", "zh-CN"));
        HttpClient.setHeaderList(headers);
    }

    /**
     * Reads appDataUrl at call time and appends a fixed app-version query. For example, after
     * setServerMode(true) it returns legacyFileBaseUrl + "appdata?appver=5.3.0".
     */
    public static String buildAppDataUrl() {
        return appDataUrl + "?appver=5.3.0";
    }

    // Settings the SDK helpers read by name (defaults).
    public int albumSupportFormat, cameraMVMaxTime, cameraMVMinTime, mediaCountLimit, orientation, videoMaxTime, videoMinTime, videoProportion, voiceLayoutType, watermarkGravity, faceuMode;
    /**
     * Like the ints above, these booleans have no initializers, so a new instance starts with all
     * of them false until a caller sets them.
     */
    public boolean defaultRearCamera, enableAlbum, enableAlbumCamera, enableAutoRepeat, enableBeauty, enableCollage, enableCover, enableDewatermark, enableFrontMirror, enableGraffiti, enableLocalMusic, enableMultiMerge, enableNewMV, enablePlayMusic, enableSoundEffect, enableTitlingAndSpecialEffectOuter, enableWatermark, enableWizard, hideMV, hidePhoto, hideRec, multiRecordSaveToAlbum, showClipEditing, showCopy, showDubbing, showEdit, showEffects, showFilter, showFlipHorizontal, showFlipVertical, showImageDuration, showMusicMany, showProportion, showReverse, showRotate, showSort, showSound, showSoundtrack, showSpecialEffects, showSpeed, showSplit, showText, showTitling, showTrim, showVolume, singleCameraSaveToAlbum, useCloudResource, useMultiShoot;
    /**
     * Starts as null. Parcel.writeString and readString carry null through, so a null path
     * survives parcelling.
     */
    public String trailerPath;
    public float videoDuration;

    /**
     * The field initializers below run after super() and before any constructor body. This means
     * the Parcel constructor also starts from these defaults before readFromParcel overwrites
     * every field.
     */
    public ConfigData() {
        super();
    }

    /**
     * Computed once per instance from whatever the static appDataUrl holds at construction. It is
     * also the first value written to the parcel, so an unparcelled copy keeps the sender's URL
     * instead of building a new one.
     */
    public String versionedAppDataUrl = buildAppDataUrl();

    /**
     * May stay null; the string read and write carry null through unchanged.
     */
    public String remark = null;
    public boolean flagC = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public boolean flagF = true;
    public boolean flagG = true;
    public boolean flagH = true;
    public boolean flagI = true;
    public boolean flagJ = true;
    public boolean flagK = true;
    public boolean flagL = true;
    public boolean flagM = true;
    public boolean flagN = true;
    public boolean flagO = true;
    public boolean flagP = true;
    public boolean flagQ = true;
    public boolean flagS = true;
    public boolean flagT = true;
    public boolean flagV = true;
    public boolean flagUpperF = true;
    public boolean flagUpperG = true;
    public boolean flagUpperH = true;
    public boolean flagUpperI = true;
    public boolean flagUpperJ = true;
    public boolean flagUpperK = true;
    public boolean flagUpperL = true;
    public boolean flagUpperM = true;
    public boolean flagUpperN = true;
    public boolean flagUpperO = true;
    public boolean flagUpperP = true;
    public boolean flagUpperQ = true;
    public boolean flagUpperR = true;
    public boolean flagUpperS = true;
    /**
     * Defaults that are not zero or false, such as valueW = 1, valueX0 = 25 and valueN0Upper = 85,
     * hold only for instances made with the public constructor. A parcelled copy takes the
     * sender's values instead.
     */
    public int valueT = 0;
    public int valueU = 0;
    public int valueV = 0;
    public int valueW = 1;

    public boolean flagX = true;
    public boolean flagY = true;
    public boolean flagZ = false;
    public boolean flagA0 = false;
    /**
     * Starts as an empty RectF with every edge 0. If a caller sets it to null, writeParcelable
     * records the null and readParcelable hands back null.
     */
    public RectF rectA = new RectF();

    public float floatC0 = 0f;

    public boolean flagD0 = false;
    public boolean flagE0 = false;
    public boolean flagF0 = false;
    public boolean flagG0 = true;
    public boolean flagH0 = false;
    public boolean flagI0 = true;
    public boolean flagJ0 = false;

    public int valueK0 = 0;
    public int valueL0 = 0;
    public int valueM0 = 0;
    public int valueN0 = 0;

    public boolean flagO0 = false;
    public boolean flagP0 = false;
    public boolean flagQ0 = false;
    public boolean flagR0 = true;
    public boolean flagS0 = false;
    public boolean flagT0 = true;
    public boolean flagU0 = false;
    /**
     * Written and read just after flagU0, with the same class-loader rule as rectA.
     */
    public RectF rectV = new RectF();
    public double doubleW0 = 0f;

    public int valueX0 = 25;
    public int valueY0 = 0;
    public int valueZ0 = 0;
    public int valueA0 = 0;
    public int valueB0 = 0;
    public int valueC0 = 0;
    public int valueD0 = 0;
    public int valueE0 = 0;
    public boolean flagF0Upper = true;
    public boolean flagG0Upper = true;
    public boolean flagH0Upper = false;

    /**
     * Starts as an empty string rather than null; either survives the string round trip through
     * the parcel.
     */
    public String textI0 = "";

    public boolean flagJ0Upper = true;

    public int valueK0Upper = 0;
    public boolean flagL0 = true;
    public boolean flagM0 = false;
    public int valueN0Upper = 85;

    /**
     * Returns 0 because nothing written here is a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionedAppDataUrl);
        dest.writeString(this.remark);
        // Each boolean travels as one byte, 1 for true and 0 for false; readFromParcel turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (this.flagC ? 1 : 0));
        dest.writeByte((byte) (this.flagD ? 1 : 0));
        dest.writeByte((byte) (this.flagE ? 1 : 0));
        dest.writeByte((byte) (this.flagF ? 1 : 0));
        dest.writeByte((byte) (this.flagG ? 1 : 0));
        dest.writeByte((byte) (this.flagH ? 1 : 0));
        dest.writeByte((byte) (this.flagI ? 1 : 0));
        dest.writeByte((byte) (this.flagJ ? 1 : 0));
        dest.writeByte((byte) (this.flagK ? 1 : 0));
        dest.writeByte((byte) (this.flagL ? 1 : 0));
        dest.writeByte((byte) (this.flagM ? 1 : 0));
        dest.writeByte((byte) (this.flagN ? 1 : 0));
        dest.writeByte((byte) (this.flagO ? 1 : 0));
        dest.writeByte((byte) (this.flagP ? 1 : 0));
        dest.writeByte((byte) (this.flagQ ? 1 : 0));
        dest.writeByte((byte) (this.flagS ? 1 : 0));
        dest.writeByte((byte) (this.flagT ? 1 : 0));
        dest.writeByte((byte) (this.flagV ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperF ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperG ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperH ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperI ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperJ ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperK ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperL ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperM ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperN ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperO ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperP ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperQ ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperR ? 1 : 0));
        dest.writeByte((byte) (this.flagUpperS ? 1 : 0));
        dest.writeInt(this.valueT);
        dest.writeInt(this.valueU);
        dest.writeInt(this.valueV);
        dest.writeInt(this.valueW);
        dest.writeByte((byte) (this.flagX ? 1 : 0));
        dest.writeByte((byte) (this.flagY ? 1 : 0));
        dest.writeByte((byte) (this.flagZ ? 1 : 0));
        dest.writeByte((byte) (this.flagA0 ? 1 : 0));
        // writeParcelable records the rectangle's class name along with its data, so the reader
        // needs a class loader that can resolve RectF.
        dest.writeParcelable(this.rectA, flags);
        dest.writeFloat(this.floatC0);
        dest.writeByte((byte) (this.flagD0 ? 1 : 0));
        dest.writeByte((byte) (this.flagE0 ? 1 : 0));
        dest.writeByte((byte) (this.flagF0 ? 1 : 0));
        dest.writeByte((byte) (this.flagG0 ? 1 : 0));
        dest.writeByte((byte) (this.flagH0 ? 1 : 0));
        dest.writeByte((byte) (this.flagI0 ? 1 : 0));
        dest.writeByte((byte) (this.flagJ0 ? 1 : 0));
        dest.writeInt(this.valueK0);
        dest.writeInt(this.valueL0);
        dest.writeInt(this.valueM0);
        dest.writeInt(this.valueN0);
        dest.writeByte((byte) (this.flagO0 ? 1 : 0));
        dest.writeByte((byte) (this.flagP0 ? 1 : 0));
        dest.writeByte((byte) (this.flagQ0 ? 1 : 0));
        dest.writeByte((byte) (this.flagR0 ? 1 : 0));
        dest.writeByte((byte) (this.flagS0 ? 1 : 0));
        dest.writeByte((byte) (this.flagT0 ? 1 : 0));
        dest.writeByte((byte) (this.flagU0 ? 1 : 0));
        dest.writeParcelable(this.rectV, flags);
        // doubleW0 takes eight bytes as a double. Writing it with a different type here than the
        // read side uses would misalign every value after it.
        dest.writeDouble(this.doubleW0);
        dest.writeInt(this.valueX0);
        dest.writeInt(this.valueY0);
        dest.writeInt(this.valueZ0);
        dest.writeInt(this.valueA0);
        dest.writeInt(this.valueB0);
        dest.writeInt(this.valueC0);
        dest.writeInt(this.valueD0);
        dest.writeInt(this.valueE0);
        dest.writeByte((byte) (this.flagF0Upper ? 1 : 0));
        dest.writeByte((byte) (this.flagG0Upper ? 1 : 0));
        dest.writeByte((byte) (this.flagH0Upper ? 1 : 0));
        dest.writeString(this.textI0);
        dest.writeByte((byte) (this.flagJ0Upper ? 1 : 0));
        dest.writeInt(this.valueK0Upper);
        dest.writeByte((byte) (this.flagL0 ? 1 : 0));
        dest.writeByte((byte) (this.flagM0 ? 1 : 0));
        dest.writeInt(this.valueN0Upper);
        // The settings the SDK helpers read by name come last, so the values above keep their
        // places.
        dest.writeInt(this.albumSupportFormat);
        dest.writeInt(this.cameraMVMaxTime);
        dest.writeInt(this.cameraMVMinTime);
        dest.writeInt(this.mediaCountLimit);
        dest.writeInt(this.orientation);
        dest.writeInt(this.videoMaxTime);
        dest.writeInt(this.videoMinTime);
        dest.writeInt(this.videoProportion);
        dest.writeInt(this.voiceLayoutType);
        dest.writeInt(this.watermarkGravity);
        dest.writeInt(this.faceuMode);
        dest.writeByte((byte) (this.defaultRearCamera ? 1 : 0));
        dest.writeByte((byte) (this.enableAlbum ? 1 : 0));
        dest.writeByte((byte) (this.enableAlbumCamera ? 1 : 0));
        dest.writeByte((byte) (this.enableAutoRepeat ? 1 : 0));
        dest.writeByte((byte) (this.enableBeauty ? 1 : 0));
        dest.writeByte((byte) (this.enableCollage ? 1 : 0));
        dest.writeByte((byte) (this.enableCover ? 1 : 0));
        dest.writeByte((byte) (this.enableDewatermark ? 1 : 0));
        dest.writeByte((byte) (this.enableFrontMirror ? 1 : 0));
        dest.writeByte((byte) (this.enableGraffiti ? 1 : 0));
        dest.writeByte((byte) (this.enableLocalMusic ? 1 : 0));
        dest.writeByte((byte) (this.enableMultiMerge ? 1 : 0));
        dest.writeByte((byte) (this.enableNewMV ? 1 : 0));
        dest.writeByte((byte) (this.enablePlayMusic ? 1 : 0));
        dest.writeByte((byte) (this.enableSoundEffect ? 1 : 0));
        dest.writeByte((byte) (this.enableTitlingAndSpecialEffectOuter ? 1 : 0));
        dest.writeByte((byte) (this.enableWatermark ? 1 : 0));
        dest.writeByte((byte) (this.enableWizard ? 1 : 0));
        dest.writeByte((byte) (this.hideMV ? 1 : 0));
        dest.writeByte((byte) (this.hidePhoto ? 1 : 0));
        dest.writeByte((byte) (this.hideRec ? 1 : 0));
        dest.writeByte((byte) (this.multiRecordSaveToAlbum ? 1 : 0));
        dest.writeByte((byte) (this.showClipEditing ? 1 : 0));
        dest.writeByte((byte) (this.showCopy ? 1 : 0));
        dest.writeByte((byte) (this.showDubbing ? 1 : 0));
        dest.writeByte((byte) (this.showEdit ? 1 : 0));
        dest.writeByte((byte) (this.showEffects ? 1 : 0));
        dest.writeByte((byte) (this.showFilter ? 1 : 0));
        dest.writeByte((byte) (this.showFlipHorizontal ? 1 : 0));
        dest.writeByte((byte) (this.showFlipVertical ? 1 : 0));
        dest.writeByte((byte) (this.showImageDuration ? 1 : 0));
        dest.writeByte((byte) (this.showMusicMany ? 1 : 0));
        dest.writeByte((byte) (this.showProportion ? 1 : 0));
        dest.writeByte((byte) (this.showReverse ? 1 : 0));
        dest.writeByte((byte) (this.showRotate ? 1 : 0));
        dest.writeByte((byte) (this.showSort ? 1 : 0));
        dest.writeByte((byte) (this.showSound ? 1 : 0));
        dest.writeByte((byte) (this.showSoundtrack ? 1 : 0));
        dest.writeByte((byte) (this.showSpecialEffects ? 1 : 0));
        dest.writeByte((byte) (this.showSpeed ? 1 : 0));
        dest.writeByte((byte) (this.showSplit ? 1 : 0));
        dest.writeByte((byte) (this.showText ? 1 : 0));
        dest.writeByte((byte) (this.showTitling ? 1 : 0));
        dest.writeByte((byte) (this.showTrim ? 1 : 0));
        dest.writeByte((byte) (this.showVolume ? 1 : 0));
        dest.writeByte((byte) (this.singleCameraSaveToAlbum ? 1 : 0));
        dest.writeByte((byte) (this.useCloudResource ? 1 : 0));
        dest.writeByte((byte) (this.useMultiShoot ? 1 : 0));
        // Written as a nullable string, which matches the readString call on the read side.
        dest.writeString(this.trailerPath);
        dest.writeFloat(this.videoDuration);
    }

    /**
     * Called through CREATOR. Putting the decoding in readFromParcel lets the same code refill an
     * instance that already exists.
     */
    protected ConfigData(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Mirrors writeToParcel step for step and returns this so the call can be chained. Every field
     * is overwritten, so no value from the field initializers survives a read.
     */
    protected ConfigData readFromParcel(Parcel in) {
        // The first value is the sender's snapshot URL, not one rebuilt from this process's static
        // appDataUrl.
        this.versionedAppDataUrl = in.readString();
        this.remark = in.readString();
        this.flagC = in.readByte() != 0;
        this.flagD = in.readByte() != 0;
        this.flagE = in.readByte() != 0;
        this.flagF = in.readByte() != 0;
        this.flagG = in.readByte() != 0;
        this.flagH = in.readByte() != 0;
        this.flagI = in.readByte() != 0;
        this.flagJ = in.readByte() != 0;
        this.flagK = in.readByte() != 0;
        this.flagL = in.readByte() != 0;
        this.flagM = in.readByte() != 0;
        this.flagN = in.readByte() != 0;
        this.flagO = in.readByte() != 0;
        this.flagP = in.readByte() != 0;
        this.flagQ = in.readByte() != 0;
        this.flagS = in.readByte() != 0;
        this.flagT = in.readByte() != 0;
        this.flagV = in.readByte() != 0;
        this.flagUpperF = in.readByte() != 0;
        this.flagUpperG = in.readByte() != 0;
        this.flagUpperH = in.readByte() != 0;
        this.flagUpperI = in.readByte() != 0;
        this.flagUpperJ = in.readByte() != 0;
        this.flagUpperK = in.readByte() != 0;
        this.flagUpperL = in.readByte() != 0;
        this.flagUpperM = in.readByte() != 0;
        this.flagUpperN = in.readByte() != 0;
        this.flagUpperO = in.readByte() != 0;
        this.flagUpperP = in.readByte() != 0;
        this.flagUpperQ = in.readByte() != 0;
        this.flagUpperR = in.readByte() != 0;
        this.flagUpperS = in.readByte() != 0;
        this.valueT = in.readInt();
        this.valueU = in.readInt();
        this.valueV = in.readInt();
        this.valueW = in.readInt();
        this.flagX = in.readByte() != 0;
        this.flagY = in.readByte() != 0;
        this.flagZ = in.readByte() != 0;
        this.flagA0 = in.readByte() != 0;
        // Replaces the initializer's empty RectF with the parcelled one, or with null if null was
        // written.
        this.rectA = in.readParcelable(RectF.class.getClassLoader());
        this.floatC0 = in.readFloat();
        this.flagD0 = in.readByte() != 0;
        this.flagE0 = in.readByte() != 0;
        this.flagF0 = in.readByte() != 0;
        this.flagG0 = in.readByte() != 0;
        this.flagH0 = in.readByte() != 0;
        this.flagI0 = in.readByte() != 0;
        this.flagJ0 = in.readByte() != 0;
        this.valueK0 = in.readInt();
        this.valueL0 = in.readInt();
        this.valueM0 = in.readInt();
        this.valueN0 = in.readInt();
        this.flagO0 = in.readByte() != 0;
        this.flagP0 = in.readByte() != 0;
        this.flagQ0 = in.readByte() != 0;
        this.flagR0 = in.readByte() != 0;
        this.flagS0 = in.readByte() != 0;
        this.flagT0 = in.readByte() != 0;
        this.flagU0 = in.readByte() != 0;
        this.rectV = in.readParcelable(RectF.class.getClassLoader());
        this.doubleW0 = in.readDouble();
        this.valueX0 = in.readInt();
        this.valueY0 = in.readInt();
        this.valueZ0 = in.readInt();
        this.valueA0 = in.readInt();
        this.valueB0 = in.readInt();
        this.valueC0 = in.readInt();
        this.valueD0 = in.readInt();
        this.valueE0 = in.readInt();
        this.flagF0Upper = in.readByte() != 0;
        this.flagG0Upper = in.readByte() != 0;
        this.flagH0Upper = in.readByte() != 0;
        this.textI0 = in.readString();
        this.flagJ0Upper = in.readByte() != 0;
        this.valueK0Upper = in.readInt();
        this.flagL0 = in.readByte() != 0;
        this.flagM0 = in.readByte() != 0;
        this.valueN0Upper = in.readInt();
        // The named settings are read right after valueN0Upper, exactly as they are written. Any
        // new field must be added at the same position in both methods.
        this.albumSupportFormat = in.readInt();
        this.cameraMVMaxTime = in.readInt();
        this.cameraMVMinTime = in.readInt();
        this.mediaCountLimit = in.readInt();
        this.orientation = in.readInt();
        this.videoMaxTime = in.readInt();
        this.videoMinTime = in.readInt();
        this.videoProportion = in.readInt();
        this.voiceLayoutType = in.readInt();
        this.watermarkGravity = in.readInt();
        this.faceuMode = in.readInt();
        this.defaultRearCamera = in.readByte() != 0;
        this.enableAlbum = in.readByte() != 0;
        this.enableAlbumCamera = in.readByte() != 0;
        this.enableAutoRepeat = in.readByte() != 0;
        this.enableBeauty = in.readByte() != 0;
        this.enableCollage = in.readByte() != 0;
        this.enableCover = in.readByte() != 0;
        this.enableDewatermark = in.readByte() != 0;
        this.enableFrontMirror = in.readByte() != 0;
        this.enableGraffiti = in.readByte() != 0;
        this.enableLocalMusic = in.readByte() != 0;
        this.enableMultiMerge = in.readByte() != 0;
        this.enableNewMV = in.readByte() != 0;
        this.enablePlayMusic = in.readByte() != 0;
        this.enableSoundEffect = in.readByte() != 0;
        this.enableTitlingAndSpecialEffectOuter = in.readByte() != 0;
        this.enableWatermark = in.readByte() != 0;
        this.enableWizard = in.readByte() != 0;
        this.hideMV = in.readByte() != 0;
        this.hidePhoto = in.readByte() != 0;
        this.hideRec = in.readByte() != 0;
        this.multiRecordSaveToAlbum = in.readByte() != 0;
        this.showClipEditing = in.readByte() != 0;
        this.showCopy = in.readByte() != 0;
        this.showDubbing = in.readByte() != 0;
        this.showEdit = in.readByte() != 0;
        this.showEffects = in.readByte() != 0;
        this.showFilter = in.readByte() != 0;
        this.showFlipHorizontal = in.readByte() != 0;
        this.showFlipVertical = in.readByte() != 0;
        this.showImageDuration = in.readByte() != 0;
        this.showMusicMany = in.readByte() != 0;
        this.showProportion = in.readByte() != 0;
        this.showReverse = in.readByte() != 0;
        this.showRotate = in.readByte() != 0;
        this.showSort = in.readByte() != 0;
        this.showSound = in.readByte() != 0;
        this.showSoundtrack = in.readByte() != 0;
        this.showSpecialEffects = in.readByte() != 0;
        this.showSpeed = in.readByte() != 0;
        this.showSplit = in.readByte() != 0;
        this.showText = in.readByte() != 0;
        this.showTitling = in.readByte() != 0;
        this.showTrim = in.readByte() != 0;
        this.showVolume = in.readByte() != 0;
        this.singleCameraSaveToAlbum = in.readByte() != 0;
        this.useCloudResource = in.readByte() != 0;
        this.useMultiShoot = in.readByte() != 0;
        this.trailerPath = in.readString();
        // videoDuration is read last, matching the final float write.
        this.videoDuration = in.readFloat();
        return this;
    }

    /**
     * Android finds this static field by name when it rebuilds an instance from a Parcel, for
     * example when reading Intent extras. newArray serves reads of typed arrays.
     */
    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            return new ConfigData(source);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };
}
