/*
 * Sets AppCompat's default night mode and saves it in private preferences, which restore() reads
 * back at module start-up.
 */
package com.dalrivio.common.helper

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.dalrivio.common.CommonInit

/** Day/night skin: follows the system, or is set to day or night; the choice is kept. */
object SkinProxy {
    private const val PREFS = "common_skin"
    private const val KEY_MODE = "mode"

    /**
     * Reads the mode in effect from the current configuration, not the saved choice.
     */
    fun isDark(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun loadSkinDefault() = load(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    fun loadSkinDay() = load(AppCompatDelegate.MODE_NIGHT_NO)

    fun loadSkinNight() = load(AppCompatDelegate.MODE_NIGHT_YES)

    private fun load(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
        // Before CommonInit.initialize the mode is applied but not saved.
        CommonInit.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putInt(KEY_MODE, mode)?.apply()
    }

    internal fun restore() {
        // Without a context nothing is restored; with no saved value the system setting is
        // followed.
        val prefs = CommonInit.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        AppCompatDelegate.setDefaultNightMode(prefs.getInt(KEY_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM))
    }
}
