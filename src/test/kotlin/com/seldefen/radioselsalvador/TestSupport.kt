/*
 * Base of the app tests. Each @Before closes the cached database, clears it, and puts the
 * singletons' fields back by reflection, then plants a Timber tree that collects messages into log
 * and makes a new Host. Tests either call launch, or call host.createService and build
 * MainActivity themselves. The helpers read the list's adapter and its laid-out rows, and waitFor
 * polls host.run until a condition holds. @After tears down the controller launch made and closes
 * every server that streams or itunes started.
 */
package com.seldefen.radioselsalvador

import StreamServer
import ITunesServer
import android.content.Context
import android.net.ConnectivityManager
import androidx.recyclerview.widget.ListAdapter
import com.seldefen.radioselsalvador.domain.Radio
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.firebase.FirebaseApp
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.database.AppDatabase
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.start.Host
import com.seldefen.radioselsalvador.sync.NetworkStateMonitor
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import timber.log.Timber

/**
 * Base of the app-level tests: each test starts from a clean app (the app's singletons outlive a
 * Robolectric test in the same sandbox, so they are put back as a fresh process has them), with the
 * local stream and iTunes replacements, the host of the start class, and the app's log captured.
 */
abstract class AppTestBase {
    /**
     * app, prefs and database all go through host, so none of them can be used before freshProcess
     * runs.
     */
    lateinit var host: Host
    /**
     * The Timber tree writes to this list, possibly from other threads, so every access locks on
     * it.
     */
    val log = mutableListOf<String>()
    /**
     * Set only by launch; recreate and closeAll depend on it.
     */
    private var controller: ActivityController<MainActivity>? = null
    private val servers = mutableListOf<AutoCloseable>()

    val app get() = host.app
    val prefs get() = app.getSharedPreferences(app.getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
    /**
     * Not cached: it is looked up on each access, so it follows whatever instance getDatabase
     * holds after freshProcess cleared the old one.
     */
    val database: AppDatabase get() = getDatabase(app)

    @Before
    fun freshProcess() {
        // The database singleton is a top-level Kotlin property, so it is a static field of the
        // file class AppDatabaseProviderKt; the open instance is closed before the field is
        // cleared so its connection doesn't stay open.
        val provider = Class.forName("com.seldefen.radioselsalvador.database.AppDatabaseProviderKt")
        (provider.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as AppDatabase?)?.close()
        setField(provider, null, "INSTANCE", null)
        // Values are set as strings; an empty uid is what UpdateTest expects before going online.
        listOf("uid" to "", "radioVersion" to "0", "bannerType" to "SMART", "showAdOpen" to "0")
            .forEach { (name, value) -> setField(RemoteConfigManager::class.java, RemoteConfigManager, name, value) }
        RemoteConfigManager.clearListeners()
        NetworkStateMonitor.releaseProvider(null)
        NetworkStateMonitor.setReconnecting(false)
        (NetworkStateMonitor.getNoNetworkState() as androidx.lifecycle.MutableLiveData).value = false
        setField(RadioDatabaseUpdater::class.java, RadioDatabaseUpdater, "updating", false)
        RadioDatabaseUpdater.clearListener()
        AdsManager.destroy()
        setField(AdsManager::class.java, AdsManager, "personalizedAds", null)
        setField(AdsManager::class.java, AdsManager, "showWhenLoaded", false)
        val liveData = androidx.lifecycle.LiveData::class.java
        // Setting mData back to LiveData's private NOT_SET marker and mVersion to -1 makes
        // adRequest look never set, so an observer added in the next test isn't handed the last
        // test's value.
        setField(liveData, AdsManager.adRequest, "mData", liveData.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null))
        setField(liveData, AdsManager.adRequest, "mVersion", -1)
        val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        // The field is looked up on the instance's own class; emptying active drops values
        // activated in an earlier test.
        setField(remoteConfig.javaClass, remoteConfig, "active", HashMap<String, String>())
        setField(com.google.ads.consent.ConsentInformation::class.java, null, "instance", null)
        FirebaseApp.clearInstancesForTest()
        MediaCodecUtil.clearDecoderInfoCache()
        // UpdateTest points this property at a temporary folder; it is cleared so later tests
        // don't read that folder.
        System.clearProperty("firebase.server.dir")
        // Earlier trees are removed first, so each message is added to log only once.
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                synchronized(log) { log.add(message) }
            }
        })
        host = Host()
    }

    @After
    fun closeAll() {
        // Errors while tearing down the activity are ignored so the servers below are still
        // closed.
        controller?.let { runCatching { it.pause().stop().destroy() } }
        servers.forEach { it.close() }
        Timber.uprootAll()
    }

    /** Recreates the activity as a rotation does, its view models kept. */
    fun recreate(): MainActivity = controller!!.recreate().get()

    /** How many observers [data] has, active or not. */
    fun observers(data: androidx.lifecycle.LiveData<*>): Int =
        (androidx.lifecycle.LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(data) as androidx.arch.core.internal.SafeIterableMap<*, *>).size()

    fun streams(): StreamServer = StreamServer.start().also { servers += it }

    /**
     * Sets itunes.search.base to this server's baseUrl, so code that reads that property reaches
     * the local server.
     */
    fun itunes(): ITunesServer = ITunesServer.start(0).also {
        servers += it
        System.setProperty("itunes.search.base", it.baseUrl())
    }

    /** Starts the app as a user does: the launcher activity, online unless told otherwise. */
    fun launch(online: Boolean = true): MainActivity {
        // The network state is set before the service and the activity are created, so the start
        // already sees it.
        if (online) host.goOnline() else goOffline()
        host.createService()
        // Robolectric's setup runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller!!.get()
    }

    /** No active network (Robolectric's default cellular network counts as online for the app). */
    fun goOffline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /** The stations the list's adapter holds, in order (without the ad rows). */
    fun listedNames(activity: MainActivity): List<String> =
        (list(activity).adapter as ListAdapter<*, *>).currentList.map { (it as Radio).name }

    /**
     * host.run returns false when millis pass without until holding; that becomes an
     * AssertionError naming what was awaited.
     */
    fun waitFor(what: String, millis: Long = 10_000, until: () -> Boolean) {
        if (!host.run(millis, until)) throw AssertionError("timed out waiting for $what")
    }

    /**
     * Matches a substring of any message captured so far.
     */
    fun logged(text: String) = synchronized(log) { log.any { it.contains(text) } }

    fun list(activity: MainActivity): RecyclerView = activity.findViewById(R.id.recycler_view)

    /** Station names in the rows the list shows, in order. */
    fun shownNames(activity: MainActivity): List<String> = list(activity).let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tvRadioItemName)?.text?.toString() }
    }

    /**
     * Only laid-out children are searched; ad rows have no name view, so the null-safe lookup
     * skips them, and first throws if no row matches.
     */
    fun row(activity: MainActivity, name: String): View = list(activity).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvRadioItemName)?.text == name }
    }

    fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * A null target sets a static field; private fields are made accessible first.
     */
    private fun setField(type: Class<*>, target: Any?, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
