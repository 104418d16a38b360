/*
 * Tests how the station list is refreshed from remote config. A first online start replaces the
 * seeded list, keeps favorites and stores the list version in shared preferences. Regaining the
 * network after an offline start refetches the config and reloads ads. While the updater's
 * updating flag is set, the lists keep what they show. The last test serves its own
 * remote-config.json and database.json from a temporary folder named by firebase.server.dir. It
 * then calls fetchAndActivate, RemoteConfigManager.updateValues and
 * RadioDatabaseUpdater.checkForRadioUpdates in that order, to see which lists are taken.
 */
package com.seldefen.radioselsalvador

import android.net.ConnectivityManager
import android.view.View
import androidx.navigation.Navigation
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.sync.NetworkStateMonitor
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/** Remote config and the station-list update, the network state, and the updater's rules. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : AppTestBase() {
    /**
     * The stored version stays null until an update is taken.
     */
    private val versionKey get() = app.getString(R.string.sharedpref_key_radio_version)

    private fun stations() = runBlocking { database.radioDao().getAllOnce() }.associateBy { it.id }

    /**
     * Each interstitial load logs this text, so a higher count later shows a reload.
     */
    private fun interstitialLoads() = synchronized(log) { log.count { it.contains("interstitial: loading") } }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun startingOnlineReplacesTheStationListKeepingFavoritesAndStoresTheVersion() {
        goOffline()
        host.createService()
        // Built by hand so it can be destroyed before the online launch, leaving one activity.
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the seeded rows") { shownNames(offline.get()).contains("La Ceiba Estéreo") }
        row(offline.get(), "La Ceiba Estéreo").findViewById<View>(R.id.ibRadioItemFavorite).performClick()
        // La Ceiba Estéreo has id 3; it is starred while only the seeded list exists, to see the
        // flag survive the replacement.
        waitFor("the favorite") { stations()["3"]!!.isFavorite }
        offline.pause().stop().destroy()

        val activity = launch()
        waitFor("the new version") { prefs.getString(versionKey, null) == "2" }
        val updated = stations()
        // Ids 1 to 14 without 7: station 7 is dropped, station 3 keeps its stored favorite while
        // its endorsements come from the new list, and the new station 13 is not a favorite.
        assertEquals(((1..14).map { "$it" } - "7").toSet(), updated.keys)
        assertTrue(updated["3"]!!.isFavorite)
        assertEquals("1475", updated["3"]!!.endorsements)
        assertEquals("Rock del corazón de Cuscatlán", updated["2"]!!.slogan)
        assertEquals("salsa,tropical,baile,izalco,sonsonate", updated["4"]!!.tags)
        assertFalse(updated["13"]!!.isFavorite)
        waitFor("the new list") { listedNames(activity).size == 13 && listedNames(activity)[1] == "La Ceiba Estéreo" }
        activity.findViewById<View>(R.id.bFavoriteRadios).performClick()
        waitFor("the kept favorite") { listedNames(activity) == listOf("La Ceiba Estéreo") }
        activity.findViewById<View>(R.id.ibSettings).performClick()
        waitFor("the settings") {
            Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id == R.id.settingsFragment
        }
        val launches = prefs.getInt(app.getString(R.string.sharedpref_key_launch_counter_key), 0)
        // The version text joins the app version, "L" and the launch count with the stored list
        // version 2.
        assertEquals(app.getString(R.string.version, "1.0 - L$launches", "2"), text(activity, R.id.tvVersionName))
    }

    @Test
    fun regainingTheNetworkAfterAnOfflineStartRefetchesTheConfigAndReloadsAds() {
        val activity = launch(online = false)
        waitFor("the rows") { shownNames(activity).isNotEmpty() }
        row(activity, "Radio Volcán FM").findViewById<View>(R.id.clRadioItem).performClick()
        waitFor("the ads started") { interstitialLoads() > 0 }
        // Loads started by the click get 200 ms to be logged before the baseline count is taken;
        // the empty uid shows no config was fetched offline.
        host.run(200)
        val loads = interstitialLoads()
        assertEquals("", RemoteConfigManager.uid)

        host.goOnline()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The monitor's callback is called directly, with the now-active network and its
        // capabilities.
        NetworkStateMonitor.onCapabilitiesChanged(cm.activeNetwork!!, cm.getNetworkCapabilities(cm.activeNetwork)!!)
        // Both the fetched uid sv-demo and the stored version 2 are needed to show the refetch and
        // the update both ran.
        waitFor("the config and station update") { RemoteConfigManager.uid == "sv-demo" && prefs.getString(versionKey, null) == "2" }
        waitFor("the ads reloaded") { interstitialLoads() > loads }
    }

    @Test
    fun theListsKeepTheirStationsWhileAnUpdateRunsAndShowItsChangesOnceItEnds() {
        val activity = launch(online = false)
        waitFor("the rows") { listedNames(activity).contains("Radio Coatepeque") }
        // With updating forced on, deleting station 9 (Radio Coatepeque) through the DAO must not
        // reach the list.
        RadioDatabaseUpdater::class.java.getDeclaredField("updating").apply { isAccessible = true }.set(RadioDatabaseUpdater, true)
        runBlocking { database.radioDao().delete(stations()["9"]!!) }
        host.run(500)
        assertTrue(listedNames(activity).contains("Radio Coatepeque"))
        // Running the updater to its end lets the list catch up with the delete.
        runBlocking { RadioDatabaseUpdater.run(database.radioDao(), prefs, app) }
        waitFor("the list without the removed station") { !listedNames(activity).contains("Radio Coatepeque") }
    }

    @Test
    fun theUpdaterTakesOnlyANewVersionWithMoreThanTenStations() {
        val dir = Files.createTempDirectory("firebase").toFile()
        System.setProperty("firebase.server.dir", dir.path)
        // Version 5 comes from this file; freshProcess clears the property for later tests.
        File(dir, "remote-config.json").writeText("""{"uid": "t", "radioVersion": "5"}""")
        val dao = database.radioDao()
        runBlocking { (1..12).forEach { dao.insert(DBRadio("$it", name = "S$it", isFavorite = it == 3)) } }
        fun update(vararg ids: Int) = runBlocking {
            // Each served station has id i, name N plus the id, and endorsements e equal to the
            // id, under t.audioStations.
            val list = ids.map { mapOf("i" to "$it", "n" to "N$it", "e" to "$it") }
            File(dir, "database.json").writeText(Gson().toJson(mapOf("t" to mapOf("audioStations" to list))))
            Firebase.remoteConfig.fetchAndActivate().await()
            RemoteConfigManager.updateValues()
            RadioDatabaseUpdater.checkForRadioUpdates(prefs, versionKey, dao)
        }

        // Ten stations are not more than ten, so the stored S names stay and no version is stored.
        update(*(1..10).toList().toIntArray())
        assertEquals((1..12).map { "S$it" }.toSet(), stations().values.map { it.name }.toSet())
        assertNull(prefs.getString(versionKey, null))

        // Eleven stations are taken: ids 1 to 10 and 13 remain, station 3 gets the name N3 but
        // stays a favorite, and version 5 is stored.
        update(*(1..10).toList().toIntArray(), 13)
        val updated = stations()
        assertEquals(((1..10) + 13).map { "$it" }.toSet(), updated.keys)
        assertEquals("N3", updated["3"]!!.name)
        assertTrue(updated["3"]!!.isFavorite)
        assertFalse(updated["13"]!!.isFavorite)
        assertEquals("5", prefs.getString(versionKey, null))

        // Twelve stations but the same version 5, so nothing is taken and ids 11 and 12 don't come
        // back.
        update(*(1..12).toList().toIntArray())
        assertEquals(updated.keys, stations().keys)
    }
}
