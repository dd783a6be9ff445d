package com.dalrivio.api.manager;

import android.content.Context;

/** Language of the SDK screens: English unless the app's language is Chinese. */
public class ChangeLanguageHelper {
    public static boolean isEn(Context context) {
        return !com.lannovo.api.ChangeLanguageHelper.INSTANCE.isZh(context);
    }
}
