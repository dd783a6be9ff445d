package com.bravotra.vecameradewatermark;

import android.content.Context;
import android.util.Log;

import com.bravotra.vecameradewatermark.utils.AppHelper;
import com.bravotra.vecameradewatermark.utils.AppUtils2;
import com.bravotra.vecameradewatermark.utils.LicenseManager;
import com.bravotra.vecameradewatermark.utils.cache.CacheManager;
import com.alvaza.AlvaZa;

/**
 * VECamera 初始化入口。
 */
public final class VECameraInitializer {

    /**
     * 初始化 AlvaZa（若尚未初始化）、缓存、工具类及 License 校验。
     *
     * @param context    Context
     * @param appKey     传给 AlvaZa 及存储工具的参数
     * @param licenseKey AlvaZa License 字符串
     * @throws Exception 初始化失败时抛出
     */
    public static void initialize(Context context, String appKey, String licenseKey)
            throws Exception {
        // The guard lets repeated calls skip AlvaZa setup, but the cache, helper, license and
        // storage steps still run every time.
        if (!AlvaZa.isInitialized()) {
            AlvaZa.initialize(context, appKey, "YOUR_VECAMERA_APP_KEY", null, licenseKey, false);
        } else {
            Log.v("VECamera", "AlvaZa is initialized!");
        }
        CacheManager.init(context);
        AppHelper.init(context);
        // An exception from any step propagates to the caller, and the steps already done are not
        // undone.
        LicenseManager.verify("YOUR_VECAMERA_APP_KEY", context);
        AppUtils2.setupStorage(context, appKey);
    }
}
