/*
 * Narrower rules behind the player, the ads and the consent form, checked through the
 * PlayerTestBase helpers: network loss, stream-title parsing, focus-change corner cases, the
 * spacing of interstitials, the consent form by locale, and the app-open ad switched on by a
 * fetched remote config. Some tests skip the UI and call view model or service methods directly
 * (onMetadata, stopPlayback, unmute) to reach edge cases. Locale and screen size are set per test
 * with @Config qualifiers.
 */
package com.seldefen.radioselsalvador

import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import android.net.ConnectivityManager
import android.view.View
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.gson.Gson
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.BUFFERING
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.MUTED
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.PLAYING
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.STOPPED
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

/** The rules the player, the ads and the consent form rest on. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest : PlayerTestBase() {

    /**
     * Calls onLost on every registered network callback with a made-up network, as if connectivity
     * dropped, then runs the main thread for 100 ms.
     */
    private fun loseNetwork() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        host.run(100)
    }

    @Test
    fun losingTheNetworkWhilePlayingBuffersAndTappingTheBufferingStationStopsIt() {
        val a = start()
        playFirst(a)
        loseNetwork()
        // Losing the network while playing shows BUFFERING, not STOPPED.
        assertEquals(BUFFERING, vm(a).status.value)
        // Tapping the buffering station stops it. A second loss while stopped then leaves the
        // status at STOPPED.
        tap(a, "Radio Volcán FM")
        waitFor("the stop") { service.getStatus() == STOPPED }
        loseNetwork()
        assertEquals(STOPPED, vm(a).status.value)
    }

    @Test
    fun streamTitlesBecomeTheTrackOrTheStationsExtraInfoAndARepeatedTitleIsIgnored() {
        prefs.edit().putString(app.getString(R.string.sharedpref_key_play_radio),
            Gson().toJson(Radio("5", "Noticias Sonsonate", "http://localhost:8470/stream/5"))).commit()
        // The launch is offline, so no stream plays and only the metadata sent here reaches the
        // view model.
        val vm = vm(launch(online = false))
        val tracks = mutableListOf<Track>()
        vm.track.observeForever { tracks += it }
        // The same title is sent twice but yields one Track. "Artist - Title" is split at " - "
        // into artist and title.
        repeat(2) {
            vm.onMetadata(Metadata(IcyInfo(ByteArray(0), "Ceniza Negra - Noche en Santa Tecla", null)))
            host.run(50)
        }
        assertEquals(listOf("Ceniza Negra" to "Noche en Santa Tecla"), tracks.map { it.artist to it.title })
        // A title without the separator becomes the station's extraInfo instead of a track.
        vm.onMetadata(Metadata(IcyInfo(ByteArray(0), "Deportes al día", null)))
        host.run(50)
        assertEquals("Deportes al día", vm.currentRadio.value!!.extraInfo)
    }

    @Test
    fun theServiceIgnoresOneFocusChangeAfterAMuteUnmutesOnlyWhenMutedAndAnUnmuteEndsTheMuteStop() {
        val a = start()
        playFirst(a)
        advance(4)
        // LOSS followed at once by GAIN: that GAIN is ignored and the player stays MUTED. The next
        // GAIN unmutes it.
        focusChange(AudioManager.AUDIOFOCUS_LOSS)
        focusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(MUTED, service.getStatus())
        focusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(PLAYING, service.getStatus())
        // Once unmuted, the 30 s muted stop no longer fires: 31 s later the player is still
        // PLAYING.
        advance(31)
        assertEquals(PLAYING, service.getStatus())
        service.stopPlayback()
        // unmute on a stopped player leaves it STOPPED.
        service.unmute()
        assertEquals(STOPPED, service.getStatus())
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun noInterstitialShowsRightAfterOneWasShown() {
        val a = start()
        playFirst(a)
        // The first station's interstitial was just shown, so tapping a second station shows no
        // dialog and logs the reason.
        tap(a, "Estéreo Conchagua")
        waitFor("the next station") { service.getCurrentRadio()?.id == "8" }
        assertNull(dialog())
        assertTrue(logged("just showed interstitial, not again"))
    }

    /**
     * Opens settings, then the GDPR row, letting the UI run after each click.
     */
    private fun openSettingsConsent(a: MainActivity) {
        a.findViewById<View>(R.id.ibSettings).performClick()
        host.run(500)
        a.findViewById<View>(R.id.clGDPR).performClick()
        host.run(300)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun inTheEeaTheConsentFormShowsAtStartAndInSettingsAndTheChoiceIsStored() {
        val a = launch(online = false)
        val key = app.getString(R.string.sharedpref_key_personalized_ads)
        waitFor("the consent form") { dialog()?.let { shadowOf(it).message.contains("personalised") } == true }
        closeDialog(DialogInterface.BUTTON_POSITIVE)
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check. Positive stores true, and negative from settings stores false.
        assertTrue(prefs.getBoolean(key, false))
        openSettingsConsent(a)
        closeDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(prefs.getBoolean(key, true))
    }

    @Test
    @Config(qualifiers = "es-rSV")
    fun outsideTheEeaNoConsentFormShows() {
        // With es-rSV, no consent form shows, neither at start nor from settings.
        val a = launch(online = false)
        host.run(1_000)
        assertNull(dialog())
        openSettingsConsent(a)
        assertNull(dialog())
    }

    @Test
    fun withShowAdOpenAnAppOpenAdShowsWhenTheAppComesBackToTheForeground() {
        // Writes a remote config with showAdOpen "1" to a temp directory and points
        // firebase.server.dir at it before launching, so the fetch returns that value.
        val dir = java.nio.file.Files.createTempDirectory("config")
        dir.resolve("remote-config.json").toFile().writeText("""{"uid": "", "radioVersion": "0", "showAdOpen": "1"}""")
        System.setProperty("firebase.server.dir", dir.toString())
        val controller = startOwn()
        waitFor("the fetched config") { RemoteConfigManager.showAdOpen == "1" }
        // No app-open ad shows on the first launch; one appears only after the app goes to the
        // background and comes back.
        assertNull(dialog())
        controller.pause().stop().start().resume()
        host.run(200)
        assertTrue(shadowOf(dialog()!!).message.startsWith("App open ad"))
        controller.pause().stop().destroy()
    }
}
