package com.pelvovik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionVemultiUtil {
    /** Opens this app's settings page, where a permission refused for good can be granted by hand. */
    public static void toPermissionSettingSimple(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }
}
