/*
 * Robolectric tests that drive the app's station list and audio player the way a user would. The
 * shared base class launches MainActivity through AppTestBase's launch and host helpers, waits for
 * station rows, taps rows, closes the ad dialog and polls AudioPlayingService until its status
 * changes. A default uncaught-exception handler is installed before each test and checked after
 * it, so a crash on any thread fails the test that caused it. Timed behaviour such as the sleep
 * timer or the muted stop is driven by idling the main looper for whole seconds. Audio focus
 * changes are sent by calling the listener of the last focus request directly.
 */
package com.seldefen.radioselsalvador

import android.app.AlertDialog
import android.app.Notification
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.gson.Gson
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.audioplayer.AudioPlayingService
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.BUFFERING
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.MUTED
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.PLAYING
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus.STOPPED
import com.seldefen.radioselsalvador.domain.Radio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Playing through the list and the player; fails a test on any crash of the app's threads. */
abstract class PlayerTestBase : AppTestBase() {
    /**
     * Written from whatever thread crashes and read on the test thread, so every access is
     * synchronized on the list itself.
     */
    private val crashes = mutableListOf<Throwable>()

    /**
     * The handler is process-wide, so uncaught exceptions from any app thread land in crashes
     * instead of ending the run unnoticed.
     */
    @Before
    fun catchCrashes() = Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }

    @After
    fun noCrash() {
        // The handler is cleared first so threads outliving this test are not recorded against it.
        // Only the first crash is rethrown, as the cause of the AssertionError.
        Thread.setDefaultUncaughtExceptionHandler(null)
        synchronized(crashes) { crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) } }
    }

    /**
     * Calls streams() after launch, then blocks until the list has at least one row, so later taps
     * have rows to find.
     */
    fun start(online: Boolean = true): MainActivity = launch(online).also { a ->
        streams()
        waitFor("the station rows") { list(a).childCount > 0 }
    }

    /** A launch whose activity the test destroys itself; later ones find the running service. */
    fun startOwn(first: Boolean = true): ActivityController<MainActivity> {
        // Only the first call prepares the streams, the network and the service. Later calls with
        // first = false reuse the service that is already running, so a test can watch playback
        // survive an activity being destroyed.
        if (first) {
            streams()
            host.goOnline()
            host.createService()
        }
        // setup() takes the activity through create, start and resume. The caller owns the
        // controller and must pause, stop and destroy it.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
            .also { c -> waitFor("the station rows") { list(c.get()).childCount > 0 } }
    }

    /**
     * The player UI is the fragment tagged "AUDIOPLAYER_FRAGMENT"; the !! fails the test if that
     * fragment is not attached.
     */
    fun player(a: MainActivity): View = a.supportFragmentManager.findFragmentByTag("AUDIOPLAYER_FRAGMENT")!!.requireView()

    /**
     * Returns "" for an empty TextView, which the tests use to mean "nothing shown yet".
     */
    fun shown(a: MainActivity, id: Int) = player(a).findViewById<TextView>(id).text.toString()

    /**
     * The activity is the provider's owner, so this returns the activity's own view model rather
     * than a fresh one.
     */
    fun vm(a: MainActivity) = ViewModelProvider(a)[AudioPlayerViewModel::class.java]

    /**
     * Throws unless host has created the service, so use it only after start or startOwn.
     */
    val service: AudioPlayingService get() = host.service!!

    /**
     * Reads the service's private "player" field by reflection to get the real ExoPlayer volume.
     * The tests below expect 0f while muted and 1f while playing.
     */
    val volume get() = (AudioPlayingService::class.java.getDeclaredField("player")
        .apply { isAccessible = true }.get(service) as ExoPlayer).volume

    fun tap(a: MainActivity, name: String) {
        // Rows can appear late, so this waits for the name first. It then clicks the clRadioItem
        // view inside the row, not the row itself.
        waitFor("the row of $name") { shownNames(a).contains(name) }
        row(a, name).findViewById<View>(R.id.clRadioItem).performClick()
    }

    /** The showing plain dialog of the ads / consent stand-ins. */
    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /**
     * Waits for a showing dialog, clicks the given button (positive by default), then runs host
     * for 100 ms so the click takes effect.
     */
    fun closeDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        waitFor("the dialog") { dialog() != null }
        dialog()!!.getButton(button).performClick()
        host.run(100)
    }

    /**
     * The first tap brings up the interstitial dialog, and playback reaches PLAYING only once that
     * dialog is closed. The test below shows the default station has id "1".
     */
    fun playFirst(a: MainActivity, name: String = "Radio Volcán FM") {
        tap(a, name)
        closeDialog()
        waitFor("playback") { service.getStatus() == PLAYING }
    }

    /** Runs the app's timers for [seconds] of clock time at once. */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Works only after the service has requested audio focus; with no recorded request,
     * lastAudioFocusRequest gives nothing to call.
     */
    fun focusChange(change: Int) =
        shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener.onAudioFocusChange(change)
}

/** Play, stop, now playing, sleep timer, stream errors, audio focus, ads and leaving the app, through the station list and the player (a screen tall enough for every row). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class PlaybackTest : PlayerTestBase() {

    /**
     * True only while the button is visible and its drawable came from the pause animation. Any
     * other drawable counts as "play shown".
     */
    private fun pauseShown(a: MainActivity) = player(a).findViewById<ImageButton>(R.id.ibPlayPause).let {
        it.isShown && shadowOf(it.drawable).createdFromResId == R.drawable.animation_circle_pause
    }

    @Test
    fun tappingAStationPlaysItUntilTappedAgainAndItIsRememberedForTheNextStart() {
        val a = start()
        val statuses = mutableListOf<PlaybackStatus>()
        // observeForever records every status the view model emits, repeats included. Further
        // down, distinct() collapses the repeats so only the order of states is compared.
        vm(a).status.observeForever { statuses += it }
        playFirst(a)
        waitFor("the pause button") { pauseShown(a) }
        assertEquals("1", service.getCurrentRadio()!!.id)

        // Tapping the station that is already playing stops it rather than restarting it.
        tap(a, "Radio Volcán FM")
        waitFor("the stop") { service.getStatus() == STOPPED }
        waitFor("the play button") { !pauseShown(a) }

        // Cleared so only the transitions of the next start are compared.
        statuses.clear()
        tap(a, "Radio Volcán FM")
        waitFor("the pause button") { pauseShown(a) }
        assertEquals(listOf(STOPPED, BUFFERING, PLAYING), statuses.distinct())
        // The player's own play/pause button stops playback just as tapping the row does.
        player(a).findViewById<View>(R.id.ibPlayPause).performClick()
        waitFor("the stop") { service.getStatus() == STOPPED }
        // The last station is stored in prefs as a JSON string, so the check only looks for the
        // name inside that string.
        assertTrue(prefs.getString(app.getString(R.string.sharedpref_key_play_radio), "")!!.contains("Radio Volcán FM"))

        // A fresh activity restores the stored station into its player. The test created it, so
        // the test tears it down.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.run(1_000)
        assertEquals("Radio Volcán FM", player(next.get()).findViewById<TextView>(R.id.tvRadioItemName).text.toString())
        next.pause().stop().destroy()
    }

    @Test
    fun theStreamTitleShowsInThePlayerAndTheStationInTheNotification() {
        val a = start()
        playFirst(a)
        // Lowercased because the comparison with the shown track ignores case.
        val titles = listOf("Los Tecolotes del Lempa - Amanecer en Izalco", "Marisol Cañas feat. DJ Pulgarcito - Luna de Octubre",
            "Grupo Sensación Azul - Bailando en la Playa").map { it.lowercase() }
        waitFor("the track", 20_000) { shown(a, R.id.tv_now_playing_track_artist).isNotEmpty() }
        // The player shows artist and title in separate views. Joining them with " - " rebuilds
        // the stream-title form so it can be checked against the list.
        val track = "${shown(a, R.id.tv_now_playing_track_artist)} - ${shown(a, R.id.tv_now_playing_track_title)}"
        assertTrue(track, titles.contains(track.lowercase()))
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Radio Volcán FM", notification.extras.getString(Notification.EXTRA_TITLE))

        tap(a, "Noticias Sonsonate")
        val news = listOf("Noticias de la mañana", "Deportes al día", "Entrevista con el alcalde", "El clima en occidente")
        // For this station, titles without " - " become the station's extraInfo rather than a
        // track. The player then shows them as the title and leaves the artist empty.
        waitFor("the station's news", 20_000) { vm(a).currentRadio.value!!.extraInfo in news }
        waitFor("the news in the player") { shown(a, R.id.tv_now_playing_track_title).lowercase() in news.map { it.lowercase() } }
        assertEquals("", shown(a, R.id.tv_now_playing_track_artist))
        assertEquals("Noticias Sonsonate", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun theSleepTimerSetInSettingsStopsPlaybackWhenItIsOver() {
        val a = start()
        playFirst(a)
        // Settings, then the sleep-timer row, then the positive button of its dialog, which
        // accepts the timer as offered. Each host.run(500) lets the screen settle between steps.
        a.findViewById<View>(R.id.ibSettings).performClick()
        host.run(500)
        a.findViewById<View>(R.id.clSleepTimer).performClick()
        host.run(500)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run(500)
        // After 50 s playback is still on; after 61 s it stops. The accepted timer therefore ends
        // between those two points.
        advance(50)
        assertEquals(PLAYING, service.getStatus())
        advance(11)
        waitFor("the stop") { service.getStatus() == STOPPED }
    }

    @Test
    fun aFailingStreamMarksTheStationDisconnectedAndStops() {
        val a = start()
        tap(a, "Radio Coatepeque")
        waitFor("the disconnected station", 20_000) { shown(a, R.id.tv_now_playing_track_title) == "Station disconnected" }
        assertEquals("We are looking into it", shown(a, R.id.tv_now_playing_track_artist))
        // The failure flags the station unavailable in the view model, and the service ends in
        // STOPPED.
        assertTrue(vm(a).currentRadio.value!!.unavailable)
        assertEquals(STOPPED, service.getStatus())
    }

    @Test
    fun startingOfflineShowsTheLastStationOffline() {
        // Stores station "2" as the last played one, so the offline launch has a station to show.
        prefs.edit().putString(app.getString(R.string.sharedpref_key_play_radio),
            Gson().toJson(Radio("2", "Onda Cuscatlán", "http://localhost:8470/stream/2"))).commit()
        val a = launch(online = false)
        waitFor("the offline player") { player(a).findViewById<View>(R.id.tvUnavailable).isShown }
        assertEquals("Offline", shown(a, R.id.tvUnavailable))
    }

    @Test
    fun losingAudioFocusMutesRegainingUnmutesAndThirtySecondsMutedStops() {
        val a = start()
        playFirst(a)
        // Each focus change here comes four seconds after the previous event. The companion rules
        // test shows that a GAIN sent right after a LOSS is ignored.
        advance(4)
        // A permanent loss mutes the stream (volume 0f) instead of stopping it.
        focusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(MUTED, service.getStatus())
        assertEquals(0f, volume)
        advance(4)
        focusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(PLAYING, service.getStatus())
        assertEquals(1f, volume)
        advance(4)
        // After a transient loss the player is still MUTED at 29 s and STOPPED at 31 s, so the
        // muted stop fires between those two points.
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        advance(29)
        assertEquals(MUTED, service.getStatus())
        advance(2)
        assertEquals(STOPPED, service.getStatus())
        // The service's stop reaches the view model a little later, hence the run before reading
        // vm.
        host.run(200)
        assertEquals(STOPPED, vm(a).status.value)
    }

    @Test
    fun theInterstitialMutesThePlayerWhileItShows() {
        val a = start()
        // The dialog is left open: the stream starts, but it stays MUTED while the interstitial
        // shows.
        tap(a, "Radio Volcán FM")
        waitFor("the interstitial") { dialog() != null }
        waitFor("the muted stream") { service.getCurrentRadio() != null }
        assertEquals(MUTED, service.getStatus())
        host.run(300)
        assertEquals(MUTED, vm(a).status.value)
        closeDialog()
        assertEquals(PLAYING, service.getStatus())
        assertEquals(1f, volume)
    }

    @Test
    fun swipingTheAppAwayStopsPlayback() {
        val a = start()
        playFirst(a)
        // Calls onTaskRemoved directly, with a null intent. The service stops at once and leaves
        // the foreground.
        service.onTaskRemoved(null)
        assertEquals(STOPPED, service.getStatus())
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun leavingKeepsPlayingButStopsAMutedPlayer() {
        // The first activity is destroyed while playing, and the service keeps PLAYING.
        val first = startOwn()
        playFirst(first.get())
        first.pause().stop().destroy()
        host.run(200)
        assertEquals(PLAYING, service.getStatus())

        // The second launch reuses the running service. Cumbia Lempa (id "6") starts muted behind
        // the dialog, and destroying the activity then stops that muted stream and leaves the
        // foreground.
        val second = startOwn(first = false)
        tap(second.get(), "Cumbia Lempa")
        waitFor("the muted stream") { dialog() != null && service.getCurrentRadio()?.id == "6" }
        assertEquals(MUTED, service.getStatus())
        second.pause().stop().destroy()
        host.run(200)
        assertEquals(STOPPED, service.getStatus())
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
