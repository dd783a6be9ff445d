package com.lannovo.album.api

import android.content.Context

/** Album module settings: app key, version, context and the server's base URL. */
object AlbumSdkInit {
    var APP_KEY = ""
    var version = "148"
    lateinit var context: Context
    private var config = AlbumConfig()

    class AlbumConfig(var baseUrl: String = "")

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, appKey: String, config: AlbumConfig = AlbumConfig()) {
        this.context = context.applicationContext
        APP_KEY = appKey
        this.config = config
    }

    fun getAlbumConfig() = config
}
