package com.lannovo.api;

import android.content.Context;

import com.lannovo.album.api.AlbumSdkInit;
import com.lannovo.analyzer.ModelAssetHelper;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.home.ImageEditActivity;
import com.lannovo.uisdk.ui.template.TemplateUseActivity;
import com.lannovo.uisdk.util.AppConfiguration;

/**
 * Entry of the template/edit UI and album modules: keeps the context, app key and export callback, and plugs the
 * template-use and image-edit screens and the app's album into the template flow.
 */
public class SdkEntry {
    private static IExportCallBack sExportCallBack;
    private static String sAppKey = "";
    private static final SdkService sSdkService = new SdkService();
    /** Base URL of the template server; the app hands it over (setBaseUrl) before initialize. */
    public static String baseUrl = "";

    /** The server of the template UI, the album's materials and the matting model (under files/model/). */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        ModelAssetHelper.setBaseUrl(url + "files/model/");
    }

    public static void initialize(Context context, String appKey, String licenseKey, String appSecret, IExportCallBack callBack) {
        AppConfiguration.initContext(context);
        AlbumSdkInit.init(context, appKey, new AlbumSdkInit.AlbumConfig(baseUrl));
        sExportCallBack = callBack;
        sAppKey = appKey;
        SdkEntryHandler handler = SdkEntryHandler.getInstance();
        handler.setTemplateUseActivity(TemplateUseActivity.class);
        handler.setEditActivity(ImageEditActivity.class);
        handler.setAlbumContract(new ActivityResultContract.AlbumContract<Void>());
        handler.setAlbumTemplateContract(new ActivityResultContract.AlbumContract<java.util.ArrayList<?>>());
    }

    public static SdkService getSdkService() {
        return sSdkService;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static IExportCallBack getExportCallBack() {
        return sExportCallBack;
    }

    public static void onExitApp(Context context) {
        sExportCallBack = null;
    }
}
