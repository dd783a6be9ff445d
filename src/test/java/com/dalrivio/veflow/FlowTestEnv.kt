/*
 * Sets up a Robolectric environment for the flow editor and drives it through real screens so
 * tests can reach a new draft or the editor itself. init resets singletons that would otherwise
 * carry over from an earlier test's application, then configures the SDKs against a local HTTP
 * server. cropDraft and editorFromMain build one activity at a time and hand each started intent
 * and each result to the next screen by hand, pumping the main looper with waitUntil between
 * steps. editorFromMain also serves its picture through the Store provider, which reads the shared
 * picture field. The remaining helpers send touches, tap dialog options, read drafts from Room and
 * run suspend calls from test code.
 */
package com.dalrivio.veflow

import android.os.Looper
import com.alvaza.AlvaZa
import com.dalrivio.veflow.entry.FlowSdkInit
import localserver.LocalServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.launch

object FlowTestEnv {
    /**
     * The server is started once and then kept, so later init calls reuse it on the port taken
     * from AppConfig2.BASE_URL.
     */
    var server: LocalServer? = null

    /** FlowSdkInit and the Room database are singletons; each Robolectric test has a new application. */
    fun init() {
        if (server == null) server = LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).port)
        // These reflective writes clear the flow init flag, the Room instance and the two cached
        // root paths, so none of them carries over from a previous test's application.
        FlowSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(FlowSdkInit, false)
        com.dalrivio.veflow.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.dalrivio.veflow.utils.FlowPathUtils::class.java.getDeclaredField("sRootPath").apply { isAccessible = true }.set(com.dalrivio.veflow.utils.FlowPathUtils, null)
        com.dalrivio.music.utils.MusicPathUtils::class.java.getDeclaredField("sRdRootPath").apply { isAccessible = true }.set(com.dalrivio.music.utils.MusicPathUtils, null)
        // Both storage permissions are granted on the shadow application, so permission checks in
        // the code under test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication())
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(RuntimeEnvironment.getApplication(), "1")
        // A fixed ANDROID_ID is written before setUUID below takes its value from
        // DeviceUtil.getAndroidId2.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "flowtestdevice")
        // The music and flow configs both point at the BASE_URL the local server answers on, and
        // both are set before FlowSdkInit.init runs.
        com.dalrivio.music.entry.MusicSdkInit.setMusicConfig(com.dalrivio.music.entry.MusicConfig.Builder().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).get())
        FlowSdkInit.flowConfig = com.dalrivio.veflow.entry.FlowConfig.Builder().setBaseUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).setBaseUploadUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).setUUID(com.solnero.androidwatermark.util.DeviceUtil.getAndroidId2(RuntimeEnvironment.getApplication())).get()
        FlowSdkInit.init(RuntimeEnvironment.getApplication(), "placeholder-key", "placeholder-secret", "placeholder-licence", com.solnero.androidwatermark.dalrivio.FlowCallBack())
        AlvaZa.setLicensedForTests(true)
    }

    /** Crop an image and save it as a new draft; returns the draft id. */
    fun cropDraft(): Long {
        val app = RuntimeEnvironment.getApplication()
        // CropActivity is started from the intent that CropActivity.newInstance builds for a
        // freshly written 64x48 PNG.
        val crop = org.robolectric.Robolectric.buildActivity(com.dalrivio.veflow.ui.activity.CropActivity::class.java,
            com.dalrivio.veflow.ui.activity.CropActivity.newInstance(app, pngFile("crop.png"))).setup().get()
        // The condition is never true, so this only pumps the looper until the second runs out and
        // then returns false.
        waitUntil(1000) { false }
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btn1x1).performClick()
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btnExport).performClick()
        // Export is expected to finish the activity; the assertion fails if that has not happened
        // within waitUntil's default 8 seconds.
        org.junit.Assert.assertTrue(waitUntil { crop.isFinishing })
        // The new draft's id comes back in the result intent's draft_id extra, and -1 means the
        // extra was missing.
        return shadowOf(crop).resultIntent.getLongExtra("draft_id", -1)
    }

    /** The picture every row of the album's MediaStore ([Store]) is. */
    var picture = ""
    /**
     * Holds the HomeActivity that editorFromMain built; it is lateinit, so reading it before that
     * call throws.
     */
    lateinit var home: com.dalrivio.veflow.ui.activity.HomeActivity

    /**
     * Answers for the media authority: every query returns one _data row holding picture, whatever
     * the Uri or selection, and openFile opens that same file read-only. Inserts, deletes and
     * updates change nothing.
     */
    class Store : android.content.ContentProvider() {
        override fun onCreate() = true
        override fun query(u: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            android.database.MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(picture)) }
        override fun openFile(u: android.net.Uri, mode: String) =
            android.os.ParcelFileDescriptor.open(java.io.File(picture), android.os.ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(u: android.net.Uri) = "image/png"
        override fun insert(u: android.net.Uri, v: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(u: android.net.Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** MainActivity → Home "Flowing picture" → "+" → the app's album answers a picture's content Uri → crop 16:9 → the editor on the new draft. */
    fun editorFromMain(): com.dalrivio.veflow.ui.activity.PictureFlowActivity {
        picture = pngFile("album.png")
        org.robolectric.Robolectric.buildContentProvider(Store::class.java).create("media")
        val main = org.robolectric.Robolectric.buildActivity(com.solnero.androidwatermark.MainActivity::class.java).setup().get()
        waitUntil(300) { false }
        shadowOf(main).nextStartedActivity // the VIP page every unpaid start opens
        val tools = main.findViewById<androidx.recyclerview.widget.RecyclerView>(com.solnero.androidwatermark.R.id.rvFunction)
        // The list is laid out at 1080x4000 so its view holders exist;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, and
        // the !! would then throw.
        tools.measure(0, 0)
        tools.layout(0, 0, 1080, 4000)
        // The tool is found by toolId 18 rather than by a fixed position, so its place in the
        // catalog does not matter; indexOfFirst gives -1 when no tool matches.
        tools.findViewHolderForAdapterPosition(com.solnero.androidwatermark.adpter.ToolkitCatalog.toolkits.indexOfFirst { it.toolId == 18 })!!.itemView.performClick()
        home = org.robolectric.Robolectric.buildActivity(com.dalrivio.veflow.ui.activity.HomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        home.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btnAdd).performClick()
        // The album intent is kept because home's result has to be delivered against this same
        // intent.
        val album = shadowOf(home).nextStartedActivityForResult.intent
        val select = org.robolectric.Robolectric.buildActivity(com.dalrivio.publik.SelectMediaActivity::class.java, album).setup().get()
        // SelectMediaActivity starts its own picker for a result; this answers that request with a
        // MediaFile whose Uri points into Store.
        shadowOf(select).receiveResult(shadowOf(select).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().putExtra(
            com.welbetec.glalbum.MediaSelectConfig.EXTRA_RESULT, com.welbetec.glalbum.entity.MediaFile().apply { uri = android.net.Uri.parse("content://media/external/images/media/7") }))
        // Forwards what SelectMediaActivity returned to home, the way the framework would after
        // that activity finished.
        shadowOf(home).receiveResult(album, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        val cropIntent = shadowOf(home).nextStartedActivity
        val crop = org.robolectric.Robolectric.buildActivity(com.dalrivio.veflow.ui.activity.CropActivity::class.java, cropIntent).setup().get()
        waitUntil(1000) { false }
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btn16x9).performClick()
        crop.findViewById<android.view.View>(com.solnero.androidwatermark.R.id.btnExport).performClick()
        org.junit.Assert.assertTrue(waitUntil { crop.isFinishing })
        // Once home receives the crop result, it starts PictureFlowActivity; that intent builds
        // the editor, which is returned after a 1.5 s looper pump.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        val flow = org.robolectric.Robolectric.buildActivity(com.dalrivio.veflow.ui.activity.PictureFlowActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitUntil(1500) { false }
        return flow
    }

    /** The flow panel of [flow] (its menu opened), once its path view is laid out on the picture. */
    fun flowPanel(flow: com.dalrivio.veflow.ui.activity.PictureFlowActivity): com.dalrivio.veflow.widget.flowpath.FlowPathView {
        // After onMenu is called with the menuAnim view, the wait requires a child with a nonzero
        // width, because stroke scales touches by the view's size.
        flow.onMenu(flow.findViewById(com.solnero.androidwatermark.R.id.menuAnim))
        val container = flow.findViewById<android.view.ViewGroup>(com.solnero.androidwatermark.R.id.container)
        org.junit.Assert.assertTrue(waitUntil { container.childCount > 0 && container.getChildAt(0).width > 0 })
        return container.getChildAt(0) as com.dalrivio.veflow.widget.flowpath.FlowPathView
    }

    /** A finger pressed at fractions ([x0], [y]) of [view], moved to [x1] and lifted. */
    fun stroke(view: android.view.View, x0: Float, x1: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        // Every event shares one down time and event time t. For example, with x0 0.2 and x1 0.7
        // on a view 1000 px wide, DOWN is sent at 200, MOVEs at 300, 400, 500, 600 and 700, and UP
        // at 700.
        val at = { action: Int, x: Float -> view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x * view.width, y * view.height, 0)) }
        at(android.view.MotionEvent.ACTION_DOWN, x0)
        for (i in 1..5) at(android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5)
        at(android.view.MotionEvent.ACTION_UP, x1)
    }

    /**
     * Runs the Room query on the IO dispatcher and blocks the test thread until it returns the
     * draft row for id.
     */
    fun draft(id: Long) = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
        com.dalrivio.veflow.db.AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDraftDao().queryDraftInfo(id)
    }

    /** Taps option [index] of the latest SelectDialog (its content is a RecyclerView). */
    fun pick(index: Int) {
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val rv = d.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val adapter = rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // The listener is called directly, with the RecyclerView passed as the view, so the item
        // itself need not be laid out; the !! throws when no item click listener is set.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, rv, index)
    }

    /** Runs a suspend call on the main dispatcher and pumps the looper until it returns. */
    fun <T> await(ms: Long = 20000, block: suspend () -> T): T {
        var result: Result<T>? = null
        // runCatching stores a failure as well as a value, so result becomes non-null either way
        // and the wait ends. getOrThrow then rethrows the block's exception on the test thread,
        // and the Main launch only makes progress while waitUntil pumps the looper.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch { result = runCatching { block() } }
        org.junit.Assert.assertTrue(waitUntil(ms) { result != null })
        return result!!.getOrThrow()
    }

    /**
     * Polls cond against a wall-clock deadline: each round advances the main looper's clock by 20
     * ms, checks cond, then sleeps 30 ms. On timeout it returns false instead of throwing; with
     * the default 8000 ms that is at most about 266 rounds.
     */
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
    // Measures and lays the list out at exactly 1080x1920 so the holder at pos exists; the !!
    // throws if pos falls outside that area, and an id of 0 returns the item view itself.
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    val item = findViewHolderForAdapterPosition(pos)!!.itemView
    return if (id == 0) item else item.findViewById(id)
}

fun pngFile(name: String): String {
    val f = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name)
    // Writes a solid blue 64x48 PNG into the cache dir under name, replacing any earlier file with
    // that name, and returns its path.
    val bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
    bmp.eraseColor(android.graphics.Color.BLUE)
    f.outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return f.path
}
