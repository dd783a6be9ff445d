/*
 * Initializes several video-editing SDK entry points at startup and builds the export, UI, camera
 * and trim configurations they are given. initSdk takes the application context and runs
 * initSdkEntries, which initializes each SDK and then pushes configurations in a fixed order
 * before initSdk finishes with a utility setup and the caller's runnable. One family of builders
 * reads ConfigData and feeds the base SdkService, and a parallel family reads ConfigDataVEMulti
 * and feeds SdkServiceVEMulti; applyUrls is shared wiring for the base UI builders. Shared static
 * state is the cache path, the watermark asset path, the lazily created configData and
 * configDataVEMulti, and the last built VEMulti UI configuration.
 */
package com.solnero.androidwatermark.dalrivio;

import com.dalrivio.music.entry.MusicSdkInit;
import com.dalrivio.veflow.entry.FlowConfig;
import com.dalrivio.veflow.entry.FlowSdkInit;
import com.solnero.androidwatermark.util.DeviceUtil;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;

import com.solnero.androidwatermark.MyApplication;
import com.solnero.androidwatermark.lannovo.ExportCallback;
import com.solnero.androidwatermark.util.SdkHandler;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.api.SdkServiceVEMulti;
import com.pelvovik.manager.CameraConfigurationVEMulti;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.manager.VEOSDBuilder;
import com.lannovo.album.R;
import com.alvaza.models.Watermark;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.callback.IExportCallBack;
import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.TrimConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.utils.Utils;

import java.io.File;

/**
 * Static-only holder: every field and method is static, so the configuration state lives for the
 * whole process and is shared by all callers.
 */
public class SdkConfigHelper {

    // cache directory
    private static String cacheDirPath;

    // watermark
    private static String watermarkAssetPath;
    /**
     * Final and null, so buildExportConfigurationVEMulti passes a null watermark path whichever
     * way configDataVEMulti.enableWatermark is set.
     */
    private static final String vemultiWatermarkPath = null;
    /**
     * Final and null, so the VEMulti camera configuration always receives a null image watermark
     * path.
     */
    private static final String cameraWatermarkPath = null;

    // config holder
    private static ConfigData configData;
    /**
     * Created only inside buildUiConfigurationVEMulti; the VEMulti camera and export builders read
     * it without a null check, so that builder must run before them, as initSdkEntries arranges.
     */
    private static ConfigDataVEMulti configDataVEMulti;

    // vemulti ui config
    private static UIConfigurationVEMulti uiConfigVEMulti;

    /**
     * Runs everything synchronously on the calling thread: SDK entries are initialized and
     * configured first, so the runnable only runs after every configuration call has been made.
     */
    public static void initSdk(Runnable sdkFinallyRunnable) {
        Context appCtx = MyApplication.getInstance().getApplicationContext();
        initSdkEntries(appCtx);
        // getExternalCacheDir can return null when shared storage is unavailable, in which case
        // getPath throws here and the runnable is never reached.
        Utils.initialize(appCtx, appCtx.getExternalCacheDir().getPath());
        // Any exception thrown by the earlier steps skips this call, so the runnable is not a
        // guaranteed finally step.
        sdkFinallyRunnable.run();
    }

    /**
     * Builds but does not apply a base export configuration; callers pass the result to
     * initConfiguration. The save path is the external cache directory plus DCIM/dewatermark, for
     * example /sdcard/Android/data/pkg/cache becomes
     * /sdcard/Android/data/pkg/cache/DCIM/dewatermark. The image watermark is only used when
     * cfg.enableWatermark is true, and it is null until initSdkEntries has assigned
     * watermarkAssetPath, so a configuration built before that carries no watermark.
     */
    public static ExportConfiguration buildExportConfiguration(ConfigData cfg) {
        ExportConfiguration.Builder b = new ExportConfiguration.Builder();
        // Saving to the album is turned off, so exports stay under the app's cache directory
        // rather than shared media.
        b.setSavePath(new File(MyApplication.getInstance().getApplicationContext().getExternalCacheDir().getPath(),
                Environment.DIRECTORY_DCIM + "/dewatermark").getAbsolutePath())
                .saveToAlbum(false)
                .setRelativePath(MyApplication.getInstance().getApplicationContext().getString(R.string.app_name), MyApplication.getInstance().getApplicationContext().getExternalCacheDir().getPath(), MyApplication.getInstance().getApplicationContext().getExternalCacheDir().getPath()) // 保存到相册后的相对路径
                .setVideoMinSide(540)// 最小边
                .setVideoBitRate(4.0d)// 码率
                .setVideoFrameRate(30)// 帧率
                .setTrailerPath(cfg.trailerPath)// 导出时片尾路径
                .setTrailerDuration(2.0f)// 片尾持续时长
                .setVideoDuration(cfg.videoDuration)// 导出短视频长度
                .setImportVideoDuration(0)// 导入短视频长度
                .setWatermarkPath(cfg.enableWatermark ? watermarkAssetPath : null)
                .setWatermarkGravity(cfg.watermarkGravity) // 水印位置
                .setAdj(5, 5)
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                .useCustomExportGuide(true);// 自定义导出引导
        return b.get();
    }

    /**
     * Album limited to one item of format 1. URLs are wired from a fresh default ConfigData, not
     * the shared one, while the export part reads the shared configData through getConfigData. It
     * calls getSdkService directly, so the base SDK must already be initialized; initSdkEntries
     * does not call this method.
     */
    public static void initDefaultConfiguration() {
        // 相册
        UIConfiguration.Builder b = new UIConfiguration.Builder();
        b
                .setAlbumSupportFormat(1)
                .setMediaCountLimit(1);
        // A new ConfigData here means any changes made to the shared configData do not reach these
        // resource URLs.
        applyUrls(b, new ConfigData());// 云资源配置

        // 导出配置
        ExportConfiguration export = buildExportConfiguration(getConfigData());
        // Replaces the base service's export and UI configurations; no null check on the service,
        // unlike configureUi.
        BaseSdkEntry.getSdkService().initConfiguration(export, b.get());
    }

    public static ConfigData getConfigData() {
        // Lazy creation without synchronization: the first call creates and stores the instance
        // and later calls return that same object.
        return configData == null ? configData = new ConfigData() : configData;
    }

    /**
     * Reads configData directly with no null check, so getConfigData must have run first;
     * initSdkEntries ensures this by calling initConfigurations before this method. mode is passed
     * straight to setCameraUIType, and startup passes 1.
     */
    public static void initCameraConfiguration(int mode) {
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        // 多段合并
        builder.enableMultiMerge(configData.enableMultiMerge);
        // 多段录制保存到相册
        builder.enableMultiRecordSaveToAlbum(configData.multiRecordSaveToAlbum);

        // 录制时间范围
        builder.setVideoMinTime(configData.videoMinTime)
                .setVideoMaxTime(configData.videoMaxTime)
                .useMultiShoot(configData.useMultiShoot)// 多段拍摄
                .setCameraUIType(mode)// UI模式
                .setSingleCameraSaveToAlbum(configData.singleCameraSaveToAlbum)// 单个拍摄是否支持存储到相册
                .setAudioMute(false)
                .setDefaultRearCamera(configData.defaultRearCamera)// 默认后置摄像头
                .enableAlbum(configData.enableAlbum)// 相册
                .hideMV(configData.hideMV)// 隐藏MV
                .hidePhoto(configData.hidePhoto)// 照片
                .hideRec(configData.hideRec)// 录制
                .setCameraMVMinTime(configData.cameraMVMinTime)
                .setCameraMVMaxTime(configData.cameraMVMaxTime)
                .enableFrontMirror(configData.enableFrontMirror) // 前置镜像
                .setOrientation(configData.orientation)
                .enablePlayMusic(configData.enablePlayMusic)// 播放音乐
                .enableBeauty(configData.enableBeauty);

        // With cloud resources off the filter URL is an empty string rather than null.
        builder.setFilterUrl(configData.useCloudResource ? configData.versionedAppDataUrl : "");// 滤镜

        // Cloud music and its credit, licence text and certificate URL are only set when cloud
        // resources are enabled; the page URLs are built from the app's BASE_URL.
        if (configData.useCloudResource) {
            builder.setCloudMusicUrl(ConfigData.typeDataUrl, ConfigData.cloudMusicDataUrl, "Jason Shaw",
                    "audionautix.com",
                    com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/music-credits.html",
                    MyApplication.getInstance().getApplicationContext().getString(com.dalrivio.lite.R.string.yunmusic_sign),
                    com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "accredit/accredit.jpg");// 云音乐
        }
        // Pushes only the camera configuration; export and UI configurations on the service are
        // set by other calls.
        BaseSdkEntry.getSdkService().initConfiguration(builder.get());
    }

    /**
     * Mirrors initCameraConfiguration for the VEMulti SDK but with UI type fixed at 1, a 2 second
     * header, an end trailer length taken from configDataVEMulti, and an image watermark anchored
     * top-left with an offset of 50 by 30.
     */
    private static CameraConfigurationVEMulti buildCameraConfigurationVEMulti() {
        CameraConfigurationVEMulti.Builder b = new CameraConfigurationVEMulti.Builder();

        // 录制时间范围
        b.setVideoMinTime(configDataVEMulti.videoMinTime)
                .setVideoMaxTime(configDataVEMulti.videoMaxTime)
                .useMultiShoot(configDataVEMulti.useMultiShoot)
                .setCameraUIType(1)// UI模式
                .setSingleCameraSaveToAlbum(configDataVEMulti.singleCameraSaveToAlbum)
                .setAudioMute(false)
                .setDefaultRearCamera(configDataVEMulti.defaultRearCamera)// true 后置摄像头;false 前置摄像头
                .enableAlbum(configDataVEMulti.enableAlbum)// 相册
                .useCustomAlbum(configDataVEMulti.useCustomAlbum) // 自定义相册
                .hideMV(configDataVEMulti.hideMV)// 隐藏MV
                .hidePhoto(configDataVEMulti.hidePhoto)// 照片
                .hideRec(configDataVEMulti.hideRec)// 录制
                .setCameraMVMinTime(configDataVEMulti.cameraMVMinTime)
                .setCameraMVMaxTime(configDataVEMulti.cameraMVMaxTime)
                .enableWatermark(configDataVEMulti.enableCameraWatermark)// 水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2f) // 片头
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configDataVEMulti.cameraTrailerEndTime) // 片尾
                .enableAntiChange(configDataVEMulti.enableAntiChange)// 防篡改
                .enableFrontMirror(configDataVEMulti.enableFrontMirror) // 前置镜像
                .setOrientation(configDataVEMulti.orientation)
                .enablePlayMusic(configDataVEMulti.enablePlayMusic)// 播放音乐
                .enableBeauty(configDataVEMulti.enableBeauty)
                .setFilterUrl(
                        configDataVEMulti.useCloudResource ? configDataVEMulti.sourceUrl : "")// 滤镜
                .setWatermarkPath(cameraWatermarkPath)
                .setWatermarkGravity(Gravity.START | Gravity.TOP)
                .setAdj(50, 30);

        // Same cloud music wiring as the base camera, but the sign text is a literal string
        // instead of a string resource.
        if (configDataVEMulti.useCloudResource) {
            b.setCloudMusicUrl(ConfigDataVEMulti.typeDataUrl, ConfigDataVEMulti.cloudMusicDataUrl, "Jason Shaw",
                    "audionautix.com",
                    com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/music-credits.html",
                    "授权证书",
                    com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "accredit/accredit.jpg");// 云音乐
        }
        // Only built here; initSdkEntries hands the result to the VEMulti service.
        return b.get();
    }

    /**
     * Sets up the edit flow: the camera settings are fixed values except the cloud music and
     * filter URLs, which depend on configData and so need it created first. Among the listed edit
     * modules only the soundtrack is made visible, with dewatermark on, and a 15 second trim is
     * configured.
     */
    private static void initEditConfiguration() {
        CameraConfiguration cameraConfig = new CameraConfiguration.Builder()
                .useMultiShoot(false)// 多段拍摄
                .setCameraUIType(2)// UI模式
                .setSingleCameraSaveToAlbum(true)// 单个拍摄是否支持存储到相册
                .setAudioMute(false)
                .setDefaultRearCamera(false)// true 后置摄像头;false 前置摄像头
                .enableAlbum(true)// 显示相册
                .hideMV(false)// 隐藏MV
                .hidePhoto(true)// 照片
                .hideRec(true)// 录制
                .setCameraMVMinTime(3)
                .setCameraMVMaxTime(15)
                .setCloudMusicUrl(configData.useCloudResource ? configData.versionedAppDataUrl : "")
                .setFilterUrl(configData.useCloudResource ? configData.versionedAppDataUrl : "")
                .enableBeauty(true)
                .get();

        // 界面配置
        UIConfiguration.Builder b = new UIConfiguration.Builder();
        // A throwaway ConfigData with the new MV enabled, so this flow's settings never touch the
        // shared configData; the export configuration below is also built from this object, so its
        // watermark flag and trailer come from ConfigData defaults.
        ConfigData data = new ConfigData();
        data.enableNewMV = true;// 新版MV
        data.versionedAppDataUrl = data.versionedAppDataUrl;
        // Called before the module settings, so the resource URLs come from the fresh data
        // object's versionedAppDataUrl.
        applyUrls(b, data);// 云资源配置
        b.setVideoProportion(1)// 视频比例
                .setAlbumSupportFormat(1)// 相册支持格式
                .setMediaCountLimit(0)// 媒体数量限制
                .enableAlbumCamera(false)// 相册拍摄
                // 编辑导出模块
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, true)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.EFFECTS, false)
                .enableSoundEffect(false)// 音效
                .enableDewatermark(true)// 去水印
                .enableCollage(false)// 拼接
                .enableGraffiti(false)// 涂鸦
                .enableAutoRepeat(false)// 自动循环
                .setSoundUrl(ConfigData.typeDataUrl, ConfigData.cloudMusicDataUrl);

        UIConfiguration uiConfiguration = b.get();

        // 截取配置
        TrimConfiguration trimConfig = new TrimConfiguration.Builder()
                .setVideoMinSide(540)// 最小边
                .setVideoBitRate(4.0d)// 码率
                .setDefault1x1CropMode(true)// 默认1:1裁剪模式
                .setTrimReturnMode(1)// 截取返回模式
                .setTrimType(1)// 截取类型
                .enable1x1(false)// 1:1
                .setTrimDuration(15)// 截取时长
                .get();
        // Export, UI and camera configurations go to the base service together; trim is a separate
        // call afterwards.
        BaseSdkEntry.getSdkService().initConfiguration(buildExportConfiguration(data), uiConfiguration, cameraConfig);
        BaseSdkEntry.getSdkService().initTrimConfiguration(trimConfig);
    }

    /**
     * Goes through getConfigData, so the first call creates the shared configData that
     * initCameraConfiguration and initEditConfiguration later read directly.
     */
    public static void initConfigurations() {
        configureUi(getConfigData());
    }

    /**
     * Copies each feature and module flag from data onto a base UI builder; drafts are always off
     * and the transition clip module is always shown regardless of data. The builder and export
     * configuration are then applied together.
     */
    private static void configureUi(ConfigData data) {
        com.dalrivio.api.manager.UIConfiguration.Builder builder = new com.dalrivio.api.manager.UIConfiguration.Builder();
        builder.enableCollage(data.enableCollage) // 拼接
                .enableCover(data.enableCover) // 封面
                .enableGraffiti(data.enableGraffiti) // 画笔 涂鸦
                .enableSoundEffect(data.enableSoundEffect) // 音效
                .enableDewatermark(data.enableDewatermark) // 一键去水印
                .enableDraft(false) // 草稿
                .enableWizard(data.enableWizard) // 向导
                .enableAutoRepeat(data.enableAutoRepeat) // 自动循环
                .setVoiceLayoutType(data.voiceLayoutType) // 配音布局类型
                .setAlbumSupportFormat(data.albumSupportFormat) // 媒体类型
                .setVideoProportion(data.videoProportion) // 视频比例
                .setMediaCountLimit(data.mediaCountLimit) // 媒体数量限制
                .enableAlbumCamera(data.enableAlbumCamera) // 相册拍摄

                // 配置二级界面模块选项
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.SOUNDTRACK,
                        data.showSoundtrack)// 配乐
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.DUBBING,
                        data.showDubbing) // 配音
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.SOUND,
                        data.showSound) // 音效
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.MUSIC_MANY, data.showMusicMany) // 多段配乐
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.FILTER,
                        data.showFilter) // 滤镜
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.TITLING,
                        data.showTitling) // 字幕
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS,
                        data.showSpecialEffects) // 特效
                .setEffectUrl(ConfigData.appDataUrl)
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.EFFECTS,
                        data.showEffects) // 贴图效果
                .setEditAndExportModuleVisibility(
                        UIConfiguration.EditAndExportModules.CLIP_EDITING,
                        data.showClipEditing) // 片段
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL,
                        data.showImageDuration) // 图片时长
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.EDIT, data.showEdit) // 编辑
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.TRIM, data.showTrim) // 裁剪
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL,
                        data.showSpeed) // 变速
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.SPLIT, data.showSplit) // 分割
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.COPY, data.showCopy) // 复制
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.PROPORTION,
                        data.showProportion) // 比例
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.SORT, data.showSort) // 排序
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.TEXT, data.showText) // 添加文字
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.REVERSE, data.showReverse) // 倒放
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.VOLUME,
                        data.showVolume) // 音量
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.ROTATE, data.showRotate) // 旋转
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.FLIPVERTICAL,
                        data.showFlipVertical) // 上下翻转
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.FLIPHORIZONTAL,
                        data.showFlipHorizontal) // 左右翻转
                .setClipEditingModuleVisibility(
                        UIConfiguration.ClipEditingModules.TRANSITION, true); // 转场

        // Applied after the module flags so every per-category resource URL comes from
        // data.versionedAppDataUrl.
        applyUrls(builder, data);

        // These three setters pass the same static URLs that applyUrls already passed.
        builder.setSoundUrl(ConfigData.typeDataUrl, ConfigData.cloudMusicDataUrl);
        builder.setResouceTypeUrl(ConfigData.typeDataUrl);
        builder.setAEUrl(ConfigData.appDataUrl);

        UIConfiguration c = builder
                .enableLocalMusic(data.enableLocalMusic) // 本地音乐
                .enableTitlingAndSpecialEffectOuter(data.enableTitlingAndSpecialEffectOuter) // 字幕与特效外部导入
                .get();
        // When the base SDK service is not available the configuration is built and silently
        // dropped.
        SdkService service = BaseSdkEntry.getSdkService();
        if (service != null) service.initConfiguration(buildExportConfiguration(data), c);
    }

    /**
     * VEMulti export saves under the external storage root at DCIM/ve, with a 720 minimum side
     * instead of the base 540. The text watermark content, size and colours are fixed and only
     * take effect when enableTextWatermark is set. configDataVEMulti is read without a null check,
     * so buildUiConfigurationVEMulti must have created it first.
     */
    private static ExportConfigurationVEMulti buildExportConfigurationVEMulti(Context context) {
        ExportConfigurationVEMulti.Builder b = new ExportConfigurationVEMulti.Builder();
        return b
                .setSavePath(
                        new File(Environment.getExternalStorageDirectory(),
                                Environment.DIRECTORY_DCIM + "/ve").getAbsolutePath())
                .saveToAlbum(false)
                .setRelativePath(
                        context.getString(R.string.app_name),
                        Environment.DIRECTORY_DCIM + "/ve")
                .setVideoMinSide(720)// 最小边
                .setVideoBitRate(4.0d)// 码率
                .setVideoFrameRate(30)// 帧率
                .useExportVideoSizeDialog(true)
                .useCustomExportGuide(false)
                .setVideoDuration(configDataVEMulti.videoDuration)// 导出短视频长度
                .setImportVideoDuration(0)// 导入短视频长度
                .setTrailerPath(configDataVEMulti.trailerPath)// 导出时片尾地址
                .setTrailerDuration(2.0f)// 片尾持续时长
                .setWatermarkPath(
                        configDataVEMulti.enableWatermark ? vemultiWatermarkPath : null)
                .setWatermarkGravity(configDataVEMulti.watermarkGravity)
                .setAdj(5, 5)
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                .enableTextWatermark(configDataVEMulti.enableTextWatermark)
                .setTextWatermarkContent("watermark")
                .setTextWatermarkSize(10)
                .setTextWatermarkColor(Color.WHITE)
                .setTextWatermarkShadowColor(Color.BLACK).get();
    }

    /**
     * One URL, data.versionedAppDataUrl, serves every per-category resource such as titling,
     * fonts, effects, filters, transitions and music, while the type, cloud music and app data
     * URLs are static ConfigData fields that do not depend on data. It reads a string resource
     * through MyApplication, so the application instance must exist.
     */
    public static void applyUrls(UIConfiguration.Builder builder, ConfigData data) {
        String urlString = data.versionedAppDataUrl;
        builder.enableNewMV(data.enableNewMV, urlString)// 新版MV
                .setTitlingUrl(urlString) //字幕
                .setFontUrl(urlString) //字体
                .setSpecialEffectsUrl(urlString) //特效
                .setFilterUrl(urlString) // 滤镜
                .setTransitionUrl(urlString) // 转场
                .setNewMusicUrl(urlString)// 配乐
                .setNewCloudMusicUrl(ConfigData.typeDataUrl, ConfigData.cloudMusicDataUrl, "Jason Shaw",
                        "audionautix.com",
                        com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/music-credits.html", MyApplication.getInstance().getApplicationContext().getString(com.dalrivio.lite.R.string.yunmusic_sign),
                        com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "accredit/accredit.jpg")// 云音乐

                .setSoundUrl(ConfigData.typeDataUrl, ConfigData.cloudMusicDataUrl)// 音效
                .setEffectUrl(urlString)//贴图元素
                .setResouceTypeUrl(ConfigData.typeDataUrl)// 资源分类
                .setAEUrl(ConfigData.appDataUrl);// AE模板
    }

    private static UIConfigurationVEMulti buildUiConfigurationVEMulti() {
        // The only place configDataVEMulti is created, which is why this builder runs before the
        // VEMulti camera and export builders.
        if (configDataVEMulti == null) configDataVEMulti = new ConfigDataVEMulti();
        UIConfigurationVEMulti.Builder build = new UIConfigurationVEMulti.Builder()
                .useCustomAlbum(configDataVEMulti.useCustomAlbum)
                .setVideoProportion(configDataVEMulti.videoProportion)
                .setMediaCountLimit(configDataVEMulti.mediaCountLimit)
                .enableAlbumCamera(configDataVEMulti.enableAlbumCamera)

                .setSoundUrl(ConfigDataVEMulti.typeDataUrl, ConfigDataVEMulti.cloudMusicDataUrl) // 音效

                .setResourceTypeUrl(ConfigDataVEMulti.typeDataUrl)// 资源分类
                .setUploadContent(ConfigDataVEMulti.ugcCreateUrl)// 上传内容
                .setUploadType(ConfigDataVEMulti.createTypeUrl)// 上传类型
                .setBackupUrl(ConfigDataVEMulti.cloudBackupUrl)
                .setTemplateWriteGroup(false)
                .setStickerVer(146)// 版本
                .setEditModel(0);

        // Without cloud resources only the sound, resource type, upload and backup URLs are set;
        // with them, one sourceUrl serves every content category.
        if (configDataVEMulti.useCloudResource) {
            String cloudSource = configDataVEMulti.sourceUrl;
            build.setTitlingUrl(cloudSource)// 字幕
                    .setFontUrl(cloudSource)// 字体
                    .setSpecialEffectsUrl(cloudSource)// 特效
                    .setFilterUrl(cloudSource)// 滤镜
                    .setBackground(cloudSource)// 背景
                    .setEffectUrl(cloudSource)// 贴图元素
                    .setTransitionUrl(cloudSource)// 转场
                    .setCloudMusicUrl(cloudSource)// 云音乐
                    .setNewCloudMusicUrl(ConfigDataVEMulti.typeDataUrl, ConfigDataVEMulti.cloudMusicDataUrl,
                            "Jason Shaw",
                            "audionautix.com",
                            com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/music-credits.html",
                            "授权证书",
                            com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "accredit/accredit.jpg")
                    .setSoundUrl(ConfigDataVEMulti.typeDataUrl, ConfigDataVEMulti.cloudMusicDataUrl) // 音效
                    .setResourceTypeUrl(ConfigDataVEMulti.typeDataUrl);// 资源分类
        }

        return build.get();
    }

    /**
     * Order matters: the watermark path is set before any export configuration is built, each SDK
     * is initialized before its service is configured, and initConfigurations runs before the
     * camera and edit steps because it creates configData. The VEMulti configurations come last
     * and are applied only if the VEMulti service exists.
     */
    public static void initSdkEntries(Context context) {

        // Assigned before the configuration steps below so every base export configuration built
        // afterwards can pick it up.
        watermarkAssetPath = "asset://watermark.png";

        ConfigData.setServerMode(true);

        BaseSdkEntry.enableDebugLog(false);
        // The same cache path is shared by the base and VEMulti SDK initializations.
        cacheDirPath = context.getExternalCacheDir().getPath();
        BaseSdkEntry.initialize(context,
                cacheDirPath,
                "YOUR_APP_KEY",
                null,
                "YOUR_APP_SECRET",
                new IExportCallBack() {
                    // The result code is ignored, so every export callback resumes the export.
                    @Override
                    public void onExport(final Context context, final int code) {
                        // 继续导出
                        BaseSdkEntry.onContinueExport(context);
                    }
                });

        // One handler supplies both the SDK callback and the export callback for the VEMulti
        // entry.
        SdkHandler sdkHandler = new SdkHandler();
        SdkEntryVEMulti.initialize(context, cacheDirPath, "YOUR_VEMULTI_APP_KEY",  "YOUR_APP_SECRET", sdkHandler.getSdkCallBack(), sdkHandler.getExportCallBack());
        SdkEntry.setBaiduKey("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");

        com.lannovo.api.SdkEntry.setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL);
	    com.lannovo.api.SdkEntry.initialize(context, "YOUR_APP_KEY", null, "YOUR_APP_SECRET",new ExportCallback());
        // The flow configuration, with a device-derived UUID, is set before the flow SDK's init
        // call.
        FlowSdkInit.INSTANCE.setFlowConfig(new FlowConfig.Builder().setUUID(DeviceUtil.INSTANCE.getAndroidId2(context)).get());
        FlowSdkInit.INSTANCE.init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", "YOUR_LICENSE_KEY", new FlowCallBack());
        MusicSdkInit.INSTANCE.init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", null);
        // The veflow and music servers are the app's one server setting.
        FlowSdkInit.INSTANCE.getFlowConfig().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL);
        FlowSdkInit.INSTANCE.getFlowConfig().setBaseUploadUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL);
        MusicSdkInit.INSTANCE.getMusicConfig().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL);
        // The base SDK gets its UI, export and camera configurations from the shared data, with
        // camera UI type 1, and then the edit flow's configurations.
        initConfigurations();
        initCameraConfiguration(1);
        initEditConfiguration();

        buildExportConfiguration(configData);

        // getSdkService may return null; the VEMulti builders still run so uiConfigVEMulti is
        // stored, but nothing is applied in that case.
        SdkServiceVEMulti service = SdkEntryVEMulti.getSdkService();
        // Built first because it creates configDataVEMulti, which the export and camera builders
        // below read.
        uiConfigVEMulti = buildUiConfigurationVEMulti();
        ExportConfigurationVEMulti ec = buildExportConfigurationVEMulti(context);
        CameraConfigurationVEMulti camera = buildCameraConfigurationVEMulti();
        if (service != null)
            service.initConfiguration(ec, uiConfigVEMulti, camera);
    }
}
