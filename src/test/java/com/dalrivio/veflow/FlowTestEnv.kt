package com.dalrivio.veflow

import android.os.Looper
import com.alvaza.AlvaZa
import com.dalrivio.veflow.entry.FlowSdkInit
import localserver.LocalServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object FlowTestEnv {
    var server: LocalServer? = null

    /** FlowSdkInit and the Room database are singletons; each Robolectric test has a new application. */
    fun init() {
        if (server == null) server = LocalServer.start(18080)
        FlowSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(FlowSdkInit, false)
        com.dalrivio.veflow.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.dalrivio.veflow.utils.FlowPathUtils::class.java.getDeclaredField("sRootPath").apply { isAccessible = true }.set(com.dalrivio.veflow.utils.FlowPathUtils, null)
        com.dalrivio.music.utils.MusicPathUtils::class.java.getDeclaredField("sRdRootPath").apply { isAccessible = true }.set(com.dalrivio.music.utils.MusicPathUtils, null)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication())
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(RuntimeEnvironment.getApplication(), "1")
        FlowSdkInit.init(RuntimeEnvironment.getApplication(), "placeholder-key", "placeholder-secret", "placeholder-licence")
        AlvaZa.setLicensedForTests(true)
    }

    fun waitUntil(ms: Long = 8000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (cond()) return true
            Thread.sleep(30)
        }
        return false
    }
}

fun androidx.recyclerview.widget.RecyclerView.itemChild(pos: Int, id: Int): android.view.View {
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
}

fun pngFile(name: String): String {
    val f = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name)
    val bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
    bmp.eraseColor(android.graphics.Color.BLUE)
    f.outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return f.path
}
