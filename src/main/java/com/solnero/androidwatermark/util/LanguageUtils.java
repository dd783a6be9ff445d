/*
 * Picks the app's display language from a stored integer code and applies it to Android resources.
 * The code lives in a private SharedPreferences file and in the static currentLanguage.
 * loadLanguagePreference, or getSavedLanguage on its first call, creates the prefs object that
 * saveLanguage relies on. toLocale maps codes 1 to 11 to fixed languages and any other code to the
 * system locale captured when the class loaded. wrapContext applies a choice: on API 24 and up it
 * returns a new context with its own configuration; below that it changes the default locale and
 * the given context's resources in place and returns the same context.
 */
package com.solnero.androidwatermark.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.alvaza.base.lib.utils.CoreUtils;

import java.util.Locale;

public class LanguageUtils {
    /**
     * 语言选择配置文件名.
     */
    private final static String CUSTOM_LANGUAGE_PREFERENCES_NAME = "dewaterLanguageConfig";

    /**
     * 语言选择配置信息键.
     */
    private final static String CUSTOM_LANGUAGE_PREFERENCES_KEY = "custom_language_pref_key";
    /**
     * Null until loadLanguagePreference runs. saveLanguage uses it without a null check, so
     * loading must come first.
     */
    private static SharedPreferences prefs;
    private static LocaleList localeList;
    /**
     * Holds 0 until the preference is loaded or a language is saved.
     */
    private static int currentLanguage = 0;
    // 记录系统原本的默认语言，用于 API 24 以下的"跟随系统"
    private static final Locale systemLocale = Locale.getDefault();

    static {
        // 记录系统原本的语言列表，用于"跟随系统"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Captured once when the class loads, so later locale changes in this process do not
            // change what the default case of toLocale resolves to.
            localeList = LocaleList.getDefault();
        }
    }

    public static Context wrapContext(Context context, int lang) {
        // On API 24 and up, the caller must use the returned context in place of the argument.
        // Below that, the passed context's resources are changed in place and the same object is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, lang);
        } else {
            setLocaleLegacy(context, lang);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void saveLanguage(Context c, int language) {
        // The in-memory code is set before the synchronous commit, so getLanguage returns the new
        // value at once.
        currentLanguage = language;
        prefs.edit().putInt(CUSTOM_LANGUAGE_PREFERENCES_KEY, language).commit();
        if (!CoreUtils.hasN()) {
            setLocaleLegacy(c, language);
        }
    }

    public static int getSavedLanguage(Context context) {
        if (prefs == null) {
            loadLanguagePreference(context);
        }
        // Returns 0 when nothing has been saved; toLocale treats 0 as following the system.
        return prefs.getInt(CUSTOM_LANGUAGE_PREFERENCES_KEY, 0);
    }

    public static int getLanguage() {
        return currentLanguage;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Locale toLocale(int lang) {
        Locale locale;
        // Example: 3 gives the "fr" locale. Codes 0 and 12, and negative codes, all fall to the
        // default branch.
        switch (lang) {
            case 1:
                locale = new Locale("en");
                break;
            case 2:
                locale = new Locale("ru");
                break;
            case 3:
                locale = new Locale("fr");
                break;
            case 4:
                locale = new Locale("hi");
                break;
            case 5:
                locale = new Locale("ar");
                break;
            case 6:
                locale = new Locale("pt");
                break;
            case 7:
                locale = new Locale("bn");
                break;
            case 8:
                locale = new Locale("ja");
                break;
            case 9:
                locale = new Locale("de");
                break;
            case 10:
                locale = new Locale("ko");
                break;
            case 11:
                locale = new Locale("zh");
                break;
            default:
                if (CoreUtils.hasN()) {
                    // Uses the first entry of the list captured at class load, falling back to the
                    // current default when that list is null or empty.
                    if (localeList != null && localeList.size() >= 1) {
                        locale = localeList.get(0);
                    } else {
                        locale = Locale.getDefault();
                    }
                } else {
                    // Uses the locale recorded before any Locale.setDefault call here, so a later
                    // setDefault does not change it.
                    locale = systemLocale;
                }
                break;
        }

        return locale;
    }


    public static void loadLanguagePreference(Context context) {
        prefs = context.getSharedPreferences(CUSTOM_LANGUAGE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        currentLanguage = prefs.getInt(CUSTOM_LANGUAGE_PREFERENCES_KEY, 0);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void setLocaleLegacy(Context context, int lang) {
        Locale locale = toLocale(lang);
        Resources res = context.getResources();
        // Also changes the process-wide default Locale, which later formatting calls pick up.
        Locale.setDefault(locale);
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        // Rewrites the configuration of the Resources object in place, so later lookups through it
        // use the new locale.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, int lang) {
        Resources res = context.getResources();
        Locale locale = toLocale(lang);
        // Works on a copy so the original Resources keep their configuration; only the returned
        // context sees the new locale.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);

        // Sets the locale list to this single locale.
        conf.setLocales(new LocaleList(locale));
        context = context.createConfigurationContext(conf);
        return context;
    }
}
