/*
 * Sets up the environment in a fixed order, then drives the app and prints what it shows. First
 * both local servers start and the app's iTunes base property points at the second. Next Host
 * fakes an online Wi-Fi network and creates the audio service, and only then is MainActivity
 * built. Each later step runs the main looper for the configured time through Host, and show
 * prints the view tree, open dialogs and notification titles, and tries to save a PNG.
 */
package com.seldefen.radioselsalvador.start

import ITunesServer
import StreamServer
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldefen.radioselsalvador.MainActivity
import com.seldefen.radioselsalvador.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start: launches the launcher activity under Robolectric with the local stream and iTunes
 * replacements, runs it for -Dstart.seconds, optionally taps the station named by -Dstart.play and
 * then the player (-Dstart.details=true), and prints what the screen shows after each step, with a
 * PNG of the window in target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class AppStart {
    @Test
    fun start() {
        // Defaults to 10 seconds, and each of up to three run phases lasts this long. A
        // non-numeric value throws NumberFormatException.
        val seconds = System.getProperty("start.seconds", "10").toLong()
        // Both servers are closed by use when the run ends, even if a step throws.
        StreamServer.start().use { _ ->
            ITunesServer.start(0).use { itunes ->
                System.setProperty("itunes.search.base", itunes.baseUrl())
                val host = Host()
                host.goOnline()
                host.createService()
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                host.run(seconds * 1000)
                show(host, activity, "start")
                System.getProperty("start.play")?.let { name ->
                    val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
                    // Only rows currently attached to the RecyclerView are searched, so a station
                    // scrolled out of view counts as not found.
                    val row = (0 until list.childCount).map { list.getChildAt(it) }
                        .firstOrNull { it.findViewById<TextView>(R.id.tvRadioItemName)?.text == name }
                    // When no row matches, the message is printed and the play and details steps
                    // still run and print.
                    row?.findViewById<View>(R.id.clRadioItem)?.performClick() ?: println("no station row named $name")
                    host.run(seconds * 1000)
                    show(host, activity, "play")
                    if (System.getProperty("start.details") == "true") {
                        // The !! throws if no fragment carries the player tag.
                        activity.supportFragmentManager.findFragmentByTag("AUDIOPLAYER_FRAGMENT")!!.requireView().performClick()
                        host.run(seconds * 1000)
                        show(host, activity, "details")
                    }
                }
            }
        }
    }

    private fun show(host: Host, activity: MainActivity, step: String) {
        println("===== screen after $step =====")
        println(host.describe(activity))
        // Only dialogs still showing are printed, indented one level under their label.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { println("dialog:\n" + host.describe(it.window!!.decorView, 1)) }
        val nm = activity.getSystemService(NotificationManager::class.java)
        nm.activeNotifications.forEach { println("notification: " + it.notification.extras.getCharSequence(Notification.EXTRA_TITLE)) }
        // The PNG is best effort. A window not laid out yet has width 0, createBitmap throws, and
        // the catch prints the reason instead.
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen-$step.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(window saved as target/screen-$step.png)")
        } catch (e: Throwable) {
            println("(no PNG of the window: $e)")
        }
    }
}
