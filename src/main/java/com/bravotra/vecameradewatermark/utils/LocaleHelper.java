package com.bravotra.vecameradewatermark.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Locale of the recorder screens: the one saved under "language" (prefs "vecamera"), else the system's. */
public class LocaleHelper {
    public static Locale getSavedLocale(Context context) {
        String tag = context.getSharedPreferences("vecamera", Context.MODE_PRIVATE).getString("language", null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public static Context wrap(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
