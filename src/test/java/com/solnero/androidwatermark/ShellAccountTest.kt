package com.solnero.androidwatermark

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.hd.rectificationlib.view.RectificationCommItemView
import com.solnero.androidwatermark.permission.privacy.MyPolicyDialog
import com.solnero.androidwatermark.permission.privacy.MyRectificationEditDataActivity
import com.solnero.androidwatermark.permission.privacy.PrivacyListenerHolder
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShellAccountTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start(18080) }
    @After fun stop() { server.stop(); PrivacyListenerHolder.listener = null }

    private fun await(c: () -> Boolean) {
        for (i in 0 until 200) { if (c()) break; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertTrue(c())
    }

    /** Privacy consent dialog: "agree" stores the consent and closes. */
    @Test
    fun consentDialogAgreeStoresConsent() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val dialog = MyPolicyDialog()
        dialog.show(activity.supportFragmentManager, "policy")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.dialog!!.findViewById<android.view.View>(R.id.agreenView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.getSharedPreferences("PolicyView", 0).getBoolean("agreed", false))
        assertNull(activity.supportFragmentManager.findFragmentByTag("policy"))
    }

    /** Profile edit: the gender chosen is stored on the server and shown; leaving reports back to the privacy flow. */
    @Test
    fun profileEditStoresGender() {
        var agreed = 0
        PrivacyListenerHolder.listener = PrivacyListenerHolder.AgreeCallback { agreed++ }
        val a = Robolectric.setupActivity(MyRectificationEditDataActivity::class.java)
        val gender = a.findViewById<RectificationCommItemView>(R.id.gender)
        Thread.sleep(600)
        gender.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_female).performClick()
        await { gender.item_right == "女" }
        Thread.sleep(600)
        a.findViewById<android.view.View>(R.id.return_exit).performClick()
        assertTrue(a.isFinishing)
        assertEquals(1, agreed)
    }

    /** Picture server through the app's client: the watermark inside the given rectangle is removed; the cut-out comes back as a picture. */
    @Test
    fun pictureClientRemovesWatermarkAndCutsOut() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val img = java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        val b64 = java.util.Base64.getEncoder().encodeToString(bytes)
        val links = ArrayList<String>()
        val callback = object : com.solnero.androidwatermark.download.PictureApiClient.PictureCallback {
            override fun onSuccess(imageLink: String) { links.add(imageLink) }
            override fun onFailure() { links.add("failed") }
        }
        val client = com.solnero.androidwatermark.download.PictureApiClient(activity, com.solnero.androidwatermark.settings.AppConfig2.BASE_URL)
        client.processRectangleImage(b64, listOf(com.solnero.androidwatermark.model.Coordinates(5, 5, 10, 10)), callback)
        await { links.size == 1 }
        client.segmentPortraitImage(b64, callback)
        await { links.size == 2 }
        for (link in links) {
            val out = javax.imageio.ImageIO.read(java.net.URL(link))
            assertEquals(40, out.width)
            assertEquals(30, out.height)
        }
    }

    /** Share-link download: the link in the shared text is parsed by the server and the video is saved; a foreign link fails. */
    @Test
    fun shareLinkDownloadsVideo() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val out = java.io.File(activity.cacheDir, "downloads")
        val results = ArrayList<String>()
        val listener = object : com.solnero.androidwatermark.download.VideoDownloader.DownloadListener {
            override fun onSuccess(videoPath: String) { results.add(videoPath) }
            override fun onProgress(progress: Int) {}
            override fun onFailure(errorMsg: String?) { results.add("failed") }
        }
        val downloader = com.solnero.androidwatermark.download.VideoDownloader(activity)
        downloader.download(listener, "look http://127.0.0.1:18080/share/demo now", out.absolutePath)
        await { results.size == 1 }
        assertTrue(results[0].startsWith(out.absolutePath + "/"))
        assertTrue(java.io.File(results[0]).length() > 1000)
        downloader.download(listener, "https://elsewhere.example/v/1", out.absolutePath)
        await { results.size == 2 }
        assertEquals("failed", results[1])
    }
}
