/*
 * Covers privacy, profile and server-backed screens under Robolectric, each test against a
 * LocalServer started before it and stopped after. Tests drive a dialog, screen or client, then
 * read results from shared preferences, fragment state, item views, callback lists or started
 * intents; await polls a condition while idling the main looper so responses posted back can land.
 * PrivacyListenerHolder.listener is a static slot shared across tests: the profile test installs a
 * counting callback and teardown clears it.
 */
package com.solnero.androidwatermark

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.descendants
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
        // Consent is read back from the PolicyView preferences under key agreed; the missing
        // policy tag shows the dialog was dismissed.
        assertTrue(activity.getSharedPreferences("PolicyView", 0).getBoolean("agreed", false))
        assertNull(activity.supportFragmentManager.findFragmentByTag("policy"))
    }

    /** Profile edit: the gender and the birthday chosen on the picker wheels are stored on the server and shown; leaving reports back to the privacy flow. */
    @Test
    fun profileEditStoresGenderAndBirthday() {
        var agreed = 0
        PrivacyListenerHolder.listener = PrivacyListenerHolder.AgreeCallback { agreed++ }
        val a = Robolectric.setupActivity(MyRectificationEditDataActivity::class.java)
        val gender = a.findViewById<RectificationCommItemView>(R.id.gender)
        // Each item click is preceded by a 600 ms wall-clock sleep, so no two clicks on this
        // screen come closer than that.
        Thread.sleep(600)
        gender.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_female).performClick()
        // The gender item's right-hand text must become the label stored for tv_female once the
        // server has answered.
        await { gender.item_right == "女" }
        Thread.sleep(600)
        val birthday = a.findViewById<RectificationCommItemView>(R.id.birthday)
        birthday.performClick()
        val views = (ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup).descendants.toList()
        // Sets the dialog's NumberPickers, in view order, to 90, 6 and 2, then presses the button
        // found by its text; the item is then expected to read 1990-07-03.
        listOf(90, 6, 2).forEachIndexed { i, v -> views.filterIsInstance<android.widget.NumberPicker>()[i].value = v }
        views.filterIsInstance<android.widget.TextView>().first { it.text == "确定" }.performClick()
        await { birthday.item_right == "1990-07-03" }
        Thread.sleep(600)
        a.findViewById<android.view.View>(R.id.return_exit).performClick()
        assertTrue(a.isFinishing)
        // Leaving finishes the screen and calls the agree callback exactly once.
        assertEquals(1, agreed)
    }

    /** Picture server through the app's client: the watermark inside the given rectangle is removed; the cut-out comes back as a picture. */
    @Test
    fun pictureClientRemovesWatermarkAndCutsOut() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        // A blank 40×30 image is built with java.awt and ImageIO and base64-encoded as the
        // client's input.
        val img = java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        val b64 = java.util.Base64.getEncoder().encodeToString(bytes)
        val links = ArrayList<String>()
        // Each answer appends to links, a failure as the word failed, so the list size counts how
        // many calls have answered.
        val callback = object : com.solnero.androidwatermark.download.PictureApiClient.PictureCallback {
            override fun onSuccess(imageLink: String) { links.add(imageLink) }
            override fun onFailure() { links.add("failed") }
        }
        val client = com.solnero.androidwatermark.download.PictureApiClient(activity, com.solnero.androidwatermark.settings.AppConfig2.BASE_URL)
        client.processRectangleImage(b64, listOf(com.solnero.androidwatermark.model.Coordinates(5, 5, 10, 10)), callback)
        await { links.size == 1 }
        client.segmentPortraitImage(b64, callback)
        await { links.size == 2 }
        // Each returned link is fetched and decoded; both results must keep the input's 40×30
        // size.
        for (link in links) {
            val out = javax.imageio.ImageIO.read(java.net.URL(link))
            assertEquals(40, out.width)
            assertEquals(30, out.height)
        }
    }

    /** Share-link download: the pasted link is parsed by the server, the video saved and the save page opened; a foreign link fails. */
    @Test
    fun shareLinkDownloadsVideo() {
        val a = Robolectric.setupActivity(VideoExtractActivity::class.java)
        // The share link sits among other words, so extraction must pick it out of the text; it
        // points at the test server's share path.
        a.findViewById<android.widget.EditText>(R.id.et_extract_url).setText("look http://127.0.0.1:18080/share/demo now")
        a.findViewById<android.view.View>(R.id.tv_extract).performClick()
        await { shadowOf(a).peekNextStartedActivity() != null }
        val saved = shadowOf(a).nextStartedActivity
        assertEquals(EditVideoSucceedActivity::class.java.name, saved.component!!.className)
        assertEquals(com.solnero.androidwatermark.data.FunctionType.EXTRACT_VIDEO, saved.getSerializableExtra("functionType"))
        // The saved video file must be larger than 1000 bytes.
        assertTrue(java.io.File(saved.getStringExtra("videoPath")!!).length() > 1000)
        a.findViewById<android.widget.EditText>(R.id.et_extract_url).setText("https://elsewhere.example/v/1")
        a.findViewById<android.view.View>(R.id.tv_extract).performClick()
        // A link to another host: the test waits until the progress dialog closes and expects
        // nothing started.
        await { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** Payment success page: shows the VIP expiry, closes itself after its countdown and, the first time, opens the home screen. */
    @Test
    fun paySuccessCountsDownThenOpensHomeOnce() {
        val c = Robolectric.buildActivity(PaySuccessActivity::class.java).setup()
        assertEquals(android.view.View.VISIBLE, c.get().findViewById<android.view.View>(R.id.tv_vip_time).visibility)
        // Four seconds of looper time covers the countdown; the page is expected to finish, and
        // the home start is checked after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        assertTrue(c.get().isFinishing)
        c.destroy()
        assertEquals(MainActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
        val b = Robolectric.buildActivity(PaySuccessActivity::class.java).setup()
        b.get().findViewById<android.view.View>(R.id.iv_close).performClick()
        b.destroy()
        // A second page closed through iv_close starts nothing, since home opens only the first
        // time.
        assertNull(shadowOf(b.get()).nextStartedActivity)
    }
}
