/*
 * Launches MainActivity under Robolectric and checks the start. It covers the splash dialog and
 * then the main screen with its search, tabs, banner and player. It checks that a first offline
 * start seeds the database from the bundled radiostations.json in endorsement-then-name order,
 * with native ad rows mixed into the phone list. It checks the grid on tablet-sized screens and
 * that config updates don't pile up spacing or observers. It checks the launch counter in shared
 * preferences, which leads to a review request on the sixth launch.
 */
package com.seldefen.radioselsalvador

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.network.entities.NetworkRadio
import com.seldefen.radioselsalvador.radios.adapter.RadioGridAdapter
import com.seldefen.radioselsalvador.radios.adapter.RadioListAdapter
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start, the seeded station list, and the review every sixth launch. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    /**
     * Endorsements are parsed as Int and sorted descending, with ties broken by name, so "1475"
     * ranks above "200".
     */
    private fun bundledByLikesThenName(): List<String> =
        Gson().fromJson(app.assets.open("radiostations.json").reader(), Array<NetworkRadio>::class.java)
            .sortedWith(compareByDescending<NetworkRadio> { it.endorsements.toInt() }.thenBy { it.name })
            .map { it.name }

    @Test
    fun startShowsSplashThenMainScreenWithPlayerSearchTabsAndBanner() {
        // launch calls host.createService too; here it is called by hand, because this test drives
        // the controller itself so it can stop between start and resume.
        host.createService()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        // Before resume the splash is a DialogFragment tagged SPLASH_FRAGMENT, and its views are
        // in the dialog's window, not the activity's.
        val splash = controller.get().supportFragmentManager.findFragmentByTag("SPLASH_FRAGMENT") as DialogFragment
        val splashView = splash.requireDialog().window!!.decorView
        assertEquals(app.getString(R.string.app_name), splashView.findViewById<TextView>(R.id.tvAppName).text.toString())
        assertEquals("by", splashView.findViewById<TextView>(R.id.tvBy).text.toString())
        assertEquals("Seldefen", splashView.findViewById<TextView>(R.id.tvCompanyName).text.toString())

        val activity = controller.resume().visible().get()
        waitFor("the station rows") { list(activity).childCount > 0 }
        assertTrue(activity.findViewById<android.view.View>(R.id.etSearch).isShown)
        assertEquals("All", text(activity, R.id.bAllRadios))
        assertEquals("Favorites", text(activity, R.id.bFavoriteRadios))
        assertTrue(activity.findViewById<android.view.View>(R.id.bannerFragment).isShown)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("AUDIOPLAYER_FRAGMENT")!!.requireView().isShown)
        // closeAll only tears down a controller made by launch, so this one is torn down here.
        controller.pause().stop().destroy()
    }

    /**
     * A 360 by 1200 dp screen lets at least eight rows and the first ad be laid out at once.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun firstStartSeedsBundledStationsByLikesThenNameWithAnAdEveryFifthRow() {
        val activity = launch(online = false)
        val expected = bundledByLikesThenName()
        host.run(10_000) { listedNames(activity) == expected }
        assertEquals(expected, listedNames(activity))
        host.run(3_000) { shownNames(activity).size >= 8 }
        assertEquals(expected.take(8), shownNames(activity).take(8))
        val rv = list(activity)
        val adapter = rv.adapter as RadioListAdapter
        assertEquals(expected.size + 2, adapter.itemCount)
        // Ad rows have view type 1 at positions 4 and 9: four stations at 0–3, an ad, four more at
        // 5–8, then an ad.
        assertEquals(listOf(4, 9), (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 1 })
        // shownNames skips ad rows, and it gave eight names, so at least nine children are laid
        // out and child 4 exists.
        assertTrue(rv.getChildAt(4) is NativeAdView)
        assertEquals("Sponsored", rv.getChildAt(4).findViewById<TextView>(R.id.ad_headline).text.toString())
        // The ad rows exist only in the adapter; the database holds exactly the bundled stations.
        assertEquals(expected.size, database.radioDao().let { kotlinx.coroutines.runBlocking { it.getAllOnce() } }.size)
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    fun tabletsShowTheStationsAsAGrid() {
        val activity = launch(online = false)
        host.run(10_000) { listedNames(activity) == bundledByLikesThenName() }
        // shownNames equals the whole list, so every cell fits on the tablet screen.
        assertEquals(bundledByLikesThenName(), shownNames(activity))
        assertTrue(list(activity).adapter is RadioGridAdapter)
        assertTrue(list(activity).layoutManager is GridLayoutManager)

        // a config update sets the grid and the player up again, adding no spacing or observers
        val radio = ViewModelProvider(activity)[AudioPlayerViewModel::class.java].currentRadio
        // The observer count taken before the updates would rise if setting the player up again
        // added an observer without removing one.
        val watching = observers(radio)
        repeat(2) { RemoteConfigManager.updateValues() }
        host.run(10_000) { listedNames(activity) == bundledByLikesThenName() }
        // Two config updates still leave a single item decoration, so the grid spacing doesn't
        // stack.
        assertEquals(1, list(activity).itemDecorationCount)
        assertEquals(watching, observers(radio))
    }

    @Test
    fun everySixthLaunchRequestsAReview() {
        val key = app.getString(R.string.sharedpref_key_launch_counter_key)
        // commit writes synchronously, so the launch below reads 4 and makes it 5.
        prefs.edit().putInt(key, 4).commit()
        launch(online = false)
        // host.run(500) gives the app time to log a review request if it made one.
        host.run(500)
        assertEquals(5, prefs.getInt(key, 0))
        assertFalse(logged("inappreview: requesting review flow"))
    }

    @Test
    fun theLaunchCountingToSixRequestsAReview() {
        val key = app.getString(R.string.sharedpref_key_launch_counter_key)
        prefs.edit().putInt(key, 5).commit()
        launch(online = false)
        // The request is seen only through its log line, which AppTestBase's Timber tree captures.
        waitFor("the review request") { logged("inappreview: requesting review flow") }
        assertEquals(6, prefs.getInt(key, 0))
    }
}
