/*
 * Starts the app as a user would and reports its first screen. It runs WelcomeActivity with the
 * local server up, waits up to 10 seconds for the activity it starts, checks that this is
 * MainActivity and builds it from that very intent. It then lays the window out at 1080x1920,
 * prints every shown non-blank text and any activity MainActivity starts on top, and draws the
 * window into target/start-screen.png. The server stops in finally, so a failed assertion still
 * frees the port.
 */
package com.solnero.androidwatermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnero.androidwatermark.activity.WelcomeActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Start command (README): local server, WelcomeActivity, follow the app to its first screen, print its texts, save a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = LocalServer.start(18080)
        try {
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            val app = shadowOf(welcome.application)
            // nextStartedActivity consumes the intent it returns, so the loop keeps polling every
            // 20 ms, idling the looper, until the welcome screen's posted or background work
            // starts something.
            var next = app.nextStartedActivity
            val end = System.currentTimeMillis() + 10000
            while (next == null && System.currentTimeMillis() < end) {
                Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); next = app.nextStartedActivity
            }
            assertEquals(MainActivity::class.java.name, next!!.component!!.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = main.window.decorView
            // Exact specs force the full 1080x1920 size on the decor view, so measurement cannot
            // shrink it to its content.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val texts = ArrayList<String>()
            fun walk(v: View) {
                // isShown is false for a hidden view or any view under a hidden parent, so whole
                // hidden branches are skipped.
                if (!v.isShown) return
                if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            println("First screen: ${main.javaClass.simpleName}\n  " + texts.joinToString("\n  "))
            app.nextStartedActivity?.let { println("Opened over it: ${it.component!!.shortClassName}") }
            // Drawing needs native graphics; without them the error is printed and the run still
            // passes.
            try {
                val shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(shot))
                val file = File("target/start-screen.png")
                file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath}")
            } catch (e: Throwable) {
                println("No screenshot (native graphics not available): $e")
            }
        } finally {
            server.stop()
        }
    }
}
