package com.seldefen.radioselsalvador.start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.seldefen.radioselsalvador.audioplayer.AudioPlayingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * Does the part of the OS that Robolectric leaves out for this app, and no more: a Wi-Fi network
 * with internet, the audio service created when the app binds or starts it, and the main looper run
 * while Room, Glide, OkHttp and ExoPlayer work on their own threads.
 */
class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    var service: AudioPlayingService? = null
        private set
    private var startId = 0

    fun goOnline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Creates the service as BIND_AUTO_CREATE would, and hands its binder to whoever binds. */
    fun createService(): AudioPlayingService {
        val intent = Intent(app, AudioPlayingService::class.java)
        val created = Robolectric.buildService(AudioPlayingService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioPlayingService::class.java), created.onBind(intent))
        service = created
        return created
    }

    /** Delivers the start commands the app sent with startService / startForegroundService. */
    private fun deliverStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == AudioPlayingService::class.java.name) {
                (service ?: createService()).onStartCommand(intent, 0, ++startId)
            }
        }
    }

    /** Runs the main looper for [millis], or until [until] holds; returns whether it held. */
    fun run(millis: Long, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            deliverStartedServices()
            if (until()) return true
            Thread.sleep(10)
        }
        return until()
    }

    /** The visible views of [root] that show something, one per line, indented by depth. */
    fun describe(root: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        if (root.visibility != View.VISIBLE) return out.toString()
        val name = if (root.id != View.NO_ID) try { root.resources.getResourceEntryName(root.id) } catch (e: Exception) { "" } else ""
        val text = (root as? TextView)?.text?.toString()?.let { " \"$it\"" } ?: ""
        out.append("  ".repeat(depth)).append(root.javaClass.simpleName)
            .append(if (name.isEmpty()) "" else " #$name").append(text).append('\n')
        if (root is ViewGroup) for (i in 0 until root.childCount) describe(root.getChildAt(i), depth + 1, out)
        return out.toString()
    }

    fun describe(activity: Activity): String = describe(activity.window.decorView)
}
