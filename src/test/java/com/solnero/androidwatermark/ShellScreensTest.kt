package com.solnero.androidwatermark

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.TextView
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.fragment.VipLowFragment
import com.solnero.androidwatermark.media.LocalMediaRepository
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    /** The VIP page opens its price fragment; billing answers unpaid, so "continue" buys nothing and the page stays. */
    @Test
    fun vipPageStaysUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(GoogleVipActivity::class.java,
            Intent(app, GoogleVipActivity::class.java).putExtra("hd_cashier_name", "test")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is VipLowFragment })
        activity.findViewById<TextView>(R.id.tv_google_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse(UserManager.isVip())
    }

    /** "My files": a picture saved in the app's pictures folder becomes one row, once. */
    @Test
    fun savedPictureIsImportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(AppConfig2.getPicturesDirPath(), "saved.png")
        file.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        LocalMediaRepository(app).importImages()
        LocalMediaRepository(app).importImages()
        val rows = AppDatabase.getInstance(app).localDao().getAll()
        assertEquals(1, rows.size)
        assertEquals("png", rows[0].fileType)
        assertEquals(30, rows[0].imageWidth)
    }
}
