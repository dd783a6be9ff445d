/*
 * Launches the SDK's album, media, GIF, puzzle and resource pickers. Every method first hands the
 * SDK service a configuration, or has SdkConfigHelper do it. That configuration pairs an
 * ExportConfiguration built from a ConfigData with a UIConfiguration setting the selectable count
 * and resource URLs. Only then is the screen opened with a fixed or caller-supplied request code.
 */
package com.solnero.androidwatermark.dalrivio;

import android.app.Activity;
import android.content.Context;

import com.pelvovik.api.SdkEntryVEMulti;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;

/**
 * 媒体选择器启动类
 * 用于处理各种媒体选择和编辑场景的启动逻辑
 */
public class MediaPickerLauncher {
    // 初始化默认配置
    public static void initDefaultConfiguration() {
        // Album format 1 and a limit of one item; the six openXxxAlbum wrappers that call this
        // differ only in album mode and request code.
        UIConfiguration.Builder builder = new UIConfiguration.Builder().setAlbumSupportFormat(1).setMediaCountLimit(1);
        // A fresh ConfigData with default values is handed to applyUrls, while the export settings
        // come from the shared ConfigHolder config.
        ConfigData config = new ConfigData();
        SdkConfigHelper.applyUrls(builder, config);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, builder.get());
    }

    // 打开默认相册
    public static void openAlbumDefault(Context context, int requestCode) {
        // Defaults to a count limit of 1 and album mode 1.
        openAlbumWithCount(context, requestCode, 1, 1);
    }

    // 打开指定数量的相册
    public static void openAlbumWithCount(Context context, int requestCode, int mediaCount, int albumMode) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        uiBuilder.setMediaCountLimit(mediaCount);
        // Unlike most launchers here, export settings come from SdkConfigHelper.getConfigData()
        // rather than ConfigHolder.getConfig(), and no URLs are applied to the builder.
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(SdkConfigHelper.getConfigData());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.openAlbum(context, albumMode, requestCode);
    }

    // 从Activity打开相册
    public static void openAlbumFromActivity(Activity activity, int requestCode, int albumMode) {
        // Leaves all setup to SdkConfigHelper, calling its three initialisers in this order before
        // opening the album from the activity.
        SdkConfigHelper.initConfigurations();
        SdkConfigHelper.initCameraConfiguration(1);
        SdkConfigHelper.initDefaultConfiguration();
        SdkEntry.openAlbum(activity, albumMode, requestCode);
    }

    // 选择媒体
    public static void selectMedia(Context context) {
        SdkConfigHelper.initConfigurations();
        SdkConfigHelper.initCameraConfiguration(1);
        // Request code 102 is fixed, so the caller's result handling has to match it.
        SdkEntryVEMulti.selectMediaNew(context, 102);
    }

    // 打开GIF选择器
    public static void openGifPicker(Context context) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        uiBuilder.setMediaCountLimit(-1);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.gifOpen(context, 2021);
    }

    // 打开导出相册
    public static void openAlbumExport(Context context) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        uiBuilder.setMediaCountLimit(0);
        ConfigData config = new ConfigData();
        SdkConfigHelper.applyUrls(uiBuilder, config);

        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        // This method, openAlbumMusic and openFontAlbum use the four-argument openAlbum, passing a
        // mode and an extra 0 before the request code.
        int selectMode = 0;
        SdkEntry.openAlbum(context, selectMode, 0, 2023);
    }

    // 打开音乐选择器
    public static void openAlbumMusic(Context context) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        // Allows up to nine items and turns on local music, with URLs taken through a default
        // ConfigData.
        uiBuilder.setMediaCountLimit(9);
        uiBuilder.enableLocalMusic(true);
        ConfigData config = new ConfigData();
        SdkConfigHelper.applyUrls(uiBuilder, config);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(SdkConfigHelper.getConfigData());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.openAlbum(context, 2, 0, 1022);
    }

    // 打开一键拼图
    public static void openOneKeyPuzzle(Context context) {
        // Runs the helper's initialisers first, then sends its own nine-item configuration built
        // from the shared config before opening the puzzle.
        SdkConfigHelper.initConfigurations();
        SdkConfigHelper.initCameraConfiguration(1);

        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        uiBuilder.setMediaCountLimit(9);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.onekeyPuzzleOpen(context, 1020);
    }

    // 打开封面相册
    public static void openCoverAlbum(Context context) {
        initDefaultConfiguration();
        SdkEntry.openAlbum(context, 1, 2015);
    }

    // 打开裁剪相册
    public static void openClipAlbum(Context context) {
        initDefaultConfiguration();
        SdkEntry.openAlbum(context, 1, 2008);
    }

    // 打开滤镜相册
    public static void openFilterAlbum(Context context) {
        initDefaultConfiguration();
        SdkEntry.openAlbum(context, 1, 2013);
    }

    // 打开音乐相册
    public static void openMusicAlbum(Context context) {
        initDefaultConfiguration();
        SdkEntry.openAlbum(context, 1, 2012);
    }

    // 打开贴纸选择器
    public static void openStickerAlbum(Context context) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        uiBuilder.setMediaCountLimit(1);
        ConfigData config = new ConfigData();
        SdkConfigHelper.applyUrls(uiBuilder, config);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.openAlbum(context, 1, 2022);
    }

    // 打开标题相册
    public static void openTitleAlbum(Context context) {
        initDefaultConfiguration();
        SdkEntry.openAlbum(context, 1, 2011);
    }

    // 打开字体相册
    public static void openFontAlbum(Context context) {
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        // Sets URLs directly instead of through applyUrls: the font and transition lists both
        // point at appDataUrl, resource types at typeDataUrl, and no count limit is set.
        uiBuilder.setFontUrl(ConfigData.appDataUrl);
        uiBuilder.setResouceTypeUrl(ConfigData.typeDataUrl);
        uiBuilder.setTransitionUrl(ConfigData.appDataUrl);
        ExportConfiguration exportConfiguration = SdkConfigHelper.buildExportConfiguration(ConfigHolder.getConfig());
        BaseSdkEntry.getSdkService().initConfiguration(exportConfiguration, uiBuilder.get());
        SdkEntry.openAlbum(context, 2, 0, 2006);
    }

    // 打开转场相册
    public static void openTransitionAlbum(Context context) {
        initDefaultConfiguration();
        // Album mode 0 here, where the other wrappers of initDefaultConfiguration pass 1.
        SdkEntry.openAlbum(context, 0, 2010);
    }

}
