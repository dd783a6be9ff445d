package com.dalrivio.veflow

import android.os.Looper
import com.alvaza.AlvaZa
import com.dalrivio.veflow.entry.FlowSdkInit
import localserver.LocalServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.launch

object FlowTestEnv {
    var server: LocalServer? = null

    /** FlowSdkInit and the Room database are singletons; each Robolectric test has a new application. */
    fun init() {
        if (server == null) server = LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).port)
        FlowSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(FlowSdkInit, false)
        com.dalrivio.veflow.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.dalrivio.veflow.utils.FlowPathUtils::class.java.getDeclaredField("sRootPath").apply { isAccessible = true }.set(com.dalrivio.veflow.utils.FlowPathUtils, null)
        com.dalrivio.music.utils.MusicPathUtils::class.java.getDeclaredField("sRdRootPath").apply { isAccessible = true }.set(com.dalrivio.music.utils.MusicPathUtils, null)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication())
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(RuntimeEnvironment.getApplication(), "1")
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "flowtestdevice")
        com.dalrivio.music.entry.MusicSdkInit.setMusicConfig(com.dalrivio.music.entry.MusicConfig.Builder().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).get())
        FlowSdkInit.flowConfig = com.dalrivio.veflow.entry.FlowConfig.Builder().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).setBaseUploadUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).setUUID(com.solnero.androidwatermark.util.DeviceUtil.getAndroidId2(RuntimeEnvironment.getApplication())).get()
        FlowSdkInit.init(RuntimeEnvironment.getApplication(), "placeholder-key", "placeholder-secret", "placeholder-licence", com.solnero.androidwatermark.dalrivio.FlowCallBack())
        AlvaZa.setLicensedForTests(true)
    }

    /** Crop an image and save it as a new draft; returns the draft id. */
    fun cropDraft(): Long {
        val app = RuntimeEnvironment.getApplication()
        val crop = org.robolectric.Robolectric.buildActivity(com.dalrivio.veflow.ui.activity.CropActivity::class.java,
            com.dalrivio.veflow.ui.activity.CropActivity.newInstance(app, pngFile("crop.png"))).setup().get()
        waitUntil(1000) { false }
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btn1x1).performClick()
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btnExport).performClick()
        org.junit.Assert.assertTrue(waitUntil { crop.isFinishing })
        return shadowOf(crop).resultIntent.getLongExtra("draft_id", -1)
    }

    fun draft(id: Long) = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
        com.dalrivio.veflow.db.AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDraftDao().queryDraftInfo(id)
    }

    /** Taps option [index] of the latest SelectDialog (its content is a RecyclerView). */
    fun pick(index: Int) {
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val rv = d.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val adapter = rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, rv, index)
    }

    /** Runs a suspend call on the main dispatcher and pumps the looper until it returns. */
    fun <T> await(ms: Long = 20000, block: suspend () -> T): T {
        var result: Result<T>? = null
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch { result = runCatching { block() } }
        org.junit.Assert.assertTrue(waitUntil(ms) { result != null })
        return result!!.getOrThrow()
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
    val item = findViewHolderForAdapterPosition(pos)!!.itemView
    return if (id == 0) item else item.findViewById(id)
}

fun pngFile(name: String): String {
    val f = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name)
    val bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
    bmp.eraseColor(android.graphics.Color.BLUE)
    f.outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return f.path
}
