/*
 * Process-wide singleton holding the SDK's application context, app key and secret, and the
 * current MusicConfig. init must run first: it sets these once and sets up MusicPathUtils. Until
 * it has run, getMusicContracts returns null and shows a toast if a context exists.
 */
package com.dalrivio.music.entry

import android.annotation.SuppressLint
import android.content.Context
import com.alvaza.AlvaZa
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.music.utils.MusicPathUtils
import java.io.File

@SuppressLint("StaticFieldLeak")
object MusicSdkInit {
    lateinit var context: Context
    var APP_KEY = ""
    var APP_SECRET = ""

    private var mConfiguration = MusicConfig.Builder().get()

    private var isInitializer = false

    /**
     * Returns true once init has run. The false result is what getMusicContracts treats as not
     * ready.
     */
    private fun appKeyIsInvalid(): Boolean {
        if (isInitializer) {
            return true
        }
        // context is only assigned by init, so it may still be missing here
        if (::context.isInitialized) {
            ToastUtils.show(context, "Sdk not initialized!")
        }
        return false
    }

    fun init(context: Context, appKey: String = "", appSecret: String = "", rootPath: File? = null) {
        // Later calls are ignored, so the first context, keys and root path stay in effect.
        if (isInitializer) return
        isInitializer = true
        // Stores the application context rather than the one passed in, so this static field holds
        // no activity.
        this.context = context.applicationContext
        this.APP_KEY = appKey
        this.APP_SECRET = appSecret
        MusicPathUtils.initialize(context, rootPath)
    }

    val version: String
        get() = AlvaZa.getVersionCode().toString()

    /**
     * 获取音乐配置
     */
    fun getMusicConfig(): MusicConfig {
        return this.mConfiguration
    }
    fun setMusicConfig(config: MusicConfig){
        this.mConfiguration = config
    }

    /**
     * 选择音乐页面
     */
    fun getMusicContracts(): MusicContracts? {
        return if (appKeyIsInvalid()) MusicContracts() else null
    }
}
