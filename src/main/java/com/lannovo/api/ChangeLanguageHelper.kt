/*
 * Stores the chosen app language in private preferences and applies it through AppCompatDelegate.
 * isZh reads the same stored value, so both must agree on the codes 0, 1 and 11.
 */
package com.lannovo.api

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/** App language: 0 follows the system, 11 Chinese, 1 English; the choice is kept. */
object ChangeLanguageHelper {
    private const val PREFS = "lannovo_language"
    private const val KEY_TYPE = "type"

    fun changeAppLanguage(context: Context, type: Int) {
        // apply writes asynchronously, but the in-memory preference already holds the new type for
        // isZh.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply()
        // An empty locale list makes the app follow the system language again.
        AppCompatDelegate.setApplicationLocales(
            when (type) {
                11 -> LocaleListCompat.forLanguageTags("zh-CN")
                1 -> LocaleListCompat.forLanguageTags("en")
                else -> LocaleListCompat.getEmptyLocaleList()
            }
        )
    }

    /**
     * With no stored choice (default 0), the system's first locale decides, so any "zh" variant
     * such as zh-TW counts as Chinese.
     */
    fun isZh(context: Context): Boolean = when (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0)) {
        11 -> true
        1 -> false
        else -> context.resources.configuration.locales[0].language == "zh"
    }
}
