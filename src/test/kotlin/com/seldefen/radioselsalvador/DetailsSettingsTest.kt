/*
 * Robolectric tests for the station details screen and the settings screen, driven through the
 * real activity. Helpers read the nav host's current destination, find the player fragment's view
 * by tag and take the latest dialog. launchUpdated waits until the stored station version is "2"
 * and rows show; play taps a row and dismisses the interstitial dialog the tap brings. Four tests
 * cover the details screen with favorites and navigation, track details from the iTunes
 * replacement including a late result, the settings screen's texts, intents and sleep timer, and
 * dialogs restored after recreation.
 */
package com.seldefen.radioselsalvador

import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.drawable.BitmapDrawable
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus
import com.seldefen.radioselsalvador.databinding.MiniPlayerBinding
import com.seldefen.radioselsalvador.databinding.PlayerBinding
import com.seldefen.radioselsalvador.databinding.RadioDetailsBaseBinding
import com.seldefen.radioselsalvador.domain.ITunesTrack
import com.seldefen.radioselsalvador.radios.RadioDetailsFragment
import com.seldefen.radioselsalvador.radios.RadiosViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Locale

/** The station details (with and without a track) and the settings screen. */
@RunWith(RobolectricTestRunner::class)
class DetailsSettingsTest : AppTestBase() {

    /**
     * Null when the controller has no current destination, which never equals a destination id.
     */
    private fun destination(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Also false when the view is absent, because the safe calls yield null.
     */
    private fun shows(activity: MainActivity, id: Int, text: String) = activity.findViewById<TextView>(id)?.text?.toString() == text

    /**
     * The !! fails the test if no fragment has the player tag.
     */
    private fun player(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("AUDIOPLAYER_FRAGMENT")!!.requireView()

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Sets 5 minutes in the showing sleep-timer dialog; returns the countdown once it runs. */
    private fun setFiveMinuteTimer(activity: MainActivity): TextView {
        latestDialog().run {
            findViewById<NumberPicker>(R.id.nbTimer)!!.value = 5
            getButton(BUTTON_POSITIVE).performClick()
        }
        val remaining = activity.findViewById<TextView>(R.id.tvSleepTimerRemainingTime)
        // Accepts 04:xx or 05:xx, so the check passes whether or not the first second has already
        // ticked off.
        waitFor("the countdown") { remaining.isShown && remaining.text.matches(Regex("0[45]:\\d\\d")) }
        return remaining
    }

    /** Plays Radio Volcán FM, then opens settings and taps the sleep timer. */
    private fun openTheSleepTimerWhilePlaying(activity: MainActivity) {
        play(activity, "Radio Volcán FM")
        waitFor("playback", 20_000) { host.service?.getStatus() == PlaybackStatus.PLAYING }
        click(activity, R.id.ibSettings)
        waitFor("the settings") { destination(activity) == R.id.settingsFragment }
        click(activity, R.id.clSleepTimer)
        // The short looper run lets the tapped row's dialog appear before callers read it.
        host.run(100)
    }

    private fun playerModel(activity: MainActivity) = ViewModelProvider(activity)[AudioPlayerViewModel::class.java]

    /**
     * The details fragment lives in the nav host's child fragment manager; first throws if none is
     * there.
     */
    private fun details(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.first { it is RadioDetailsFragment } as RadioDetailsFragment

    private fun launchUpdated(): MainActivity = launch().also { activity ->
        waitFor("the station update") {
            // Both must hold, so the rows come from the updated stations rather than an earlier
            // list.
            prefs.getString(app.getString(R.string.sharedpref_key_radio_version), null) == "2" && shownNames(activity).isNotEmpty()
        }
    }

    /** Taps the station's row and closes the interstitial the first tap brings. */
    private fun play(activity: MainActivity, name: String) {
        waitFor("the row of $name") { shownNames(activity).contains(name) }
        row(activity, name).findViewById<View>(R.id.clRadioItem).performClick()
        // The interstitial appears as an AlertDialog here; its positive button closes it so later
        // taps reach the screen.
        waitFor("the interstitial") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
    }

    @Test
    fun tappingThePlayerOpensTheStationDetailsWithStarSettingsAndBack() {
        streams()
        val activity = launchUpdated()
        // Filtering by search text keeps the wanted row among the attached rows.
        activity.findViewById<EditText>(R.id.etSearch).setText("noticias")
        play(activity, "Noticias Sonsonate")
        waitFor("the extra info in the player", 20_000) { text(activity, R.id.tv_now_playing_track_title).isNotEmpty() }
        // The player view's tag is its binding; assertSame checks it is bound to the
        // activity-scoped view model instance, not a copy.
        assertSame(playerModel(activity), (player(activity).tag as PlayerBinding).audioPlayer)
        player(activity).performClick()
        waitFor("the details") { destination(activity) == R.id.radioDetailsFragment && shows(activity, R.id.tvRadioName, "Noticias Sonsonate") }
        assertSame(ViewModelProvider(activity)[RadiosViewModel::class.java], (details(activity).requireView().tag as RadioDetailsBaseBinding).radio)
        val miniPlayer = activity.supportFragmentManager.findFragmentByTag("SIMPLE_AUDIOPLAYER_FRAGMENT")!!.requireView()
        assertSame(playerModel(activity), (miniPlayer.tag as MiniPlayerBinding).audioPlayer)
        assertEquals("Informando a la zona occidental", text(activity, R.id.tvRadioSlogan))
        assertEquals("noticias,deportes,opinión,actualidad", text(activity, R.id.tvRadioTags))
        val oneParts = listOf("Noticias de la mañana", "Deportes al día", "Entrevista con el alcalde", "El clima en occidente")
        // The extra info rotates through these parts, so any one of them is accepted.
        waitFor("the extra info") { text(activity, R.id.tvRadioExtraInfo) in oneParts }
        waitFor("the station image") { activity.findViewById<ImageView>(R.id.ivRadioImage).drawable is BitmapDrawable }

        click(activity, R.id.ibFavoriteRadio)
        // runBlocking lets the wait poll the suspending DAO call from the test thread.
        waitFor("the stored favorite") { runBlocking { database.radioDao().findById("5")!!.isFavorite } }
        click(activity, R.id.ibSettings)
        waitFor("the settings") { destination(activity) == R.id.settingsFragment }
        click(activity, R.id.ibBack)
        waitFor("the details again") { destination(activity) == R.id.radioDetailsFragment && shows(activity, R.id.tvRadioName, "Noticias Sonsonate") }
        // Tapping the top bar of the details screen returns to the station list.
        click(activity, R.id.llTop)
        waitFor("the list") { destination(activity) == R.id.radiosBaseFragment }
    }

    @Test
    fun detailsOfAPlayingTrackShowAlbumReleaseDateAndArtworkFromITunes() {
        streams()
        itunes()
        val activity = launchUpdated()
        play(activity, "Radio Volcán FM")
        waitFor("the first title", 20_000) { text(activity, R.id.tv_now_playing_track_title) == "Amanecer En Izalco" }
        player(activity).performClick()
        waitFor("the album") { destination(activity) == R.id.radioDetailsFragment && shows(activity, R.id.tv_track_album, "Cumbias del Río") }
        // The date is parsed with a fixed locale but formatted like the screen, in the default
        // locale's long style, so the assertion holds in any locale.
        val released = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2019-05-10")!!
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(released), text(activity, R.id.tv_track_year))
        assertEquals("Radio Volcán FM", text(activity, R.id.tvRadioName))
        waitFor("the artwork") { activity.findViewById<ImageView>(R.id.iv_track_image).drawable is BitmapDrawable }

        // Gson fills only the two given fields; every other field is left at null or zero.
        val lateAnswer = Gson().fromJson("""{"artistName": "Los Tecolotes del Lempa", "trackName": "Amanecer en Izalco"}""", ITunesTrack::class.java)
        val leftScreen = details(activity)
        activity.onBackPressed()
        // Delivers a track result on another thread after the screen has been left. join waits for
        // it, and the test passes only if the return to the list still completes.
        Thread { leftScreen.onTrackFound(lateAnswer) }.apply { start(); join() }
        waitFor("the list") { destination(activity) == R.id.radiosBaseFragment }
    }

    @Test
    fun settingsShowVersionAndBatteryStatusAndOpenTimerStoreAndLinks() {
        streams()
        val activity = launchUpdated()
        click(activity, R.id.ibSettings)
        waitFor("the settings") { destination(activity) == R.id.settingsFragment }
        // Exactly one fragment sits in the player container, so entering settings did not add a
        // second player.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.id == R.id.lAudioPlayer })
        val launches = prefs.getInt(app.getString(R.string.sharedpref_key_launch_counter_key), 0)
        // The launch count comes from the same preference, so the expected version text follows
        // however many launches are stored.
        assertEquals(app.getString(R.string.version, "1.0 - L$launches", "2"), text(activity, R.id.tvVersionName))
        assertEquals(app.getString(R.string.battery_not_optimized), text(activity, R.id.tvOptimizedBattery))
        click(activity, R.id.clAudioProblems)
        host.run(100)
        latestDialog().getButton(BUTTON_POSITIVE).performClick()
        host.run(100)
        // The positive button of the battery dialog should start the ignore-battery-optimizations
        // settings screen for this package.
        shadowOf(app).nextStartedActivity.run {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, action)
            assertEquals("package:com.seldefen.radioselsalvador", dataString)
        }

        click(activity, R.id.clSleepTimer)
        host.run(100)
        // With nothing playing, the sleep timer shows a play-audio-first message instead of the
        // picker.
        assertEquals(app.getString(R.string.play_audio_first), latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestDialog().getButton(BUTTON_POSITIVE).performClick()
        click(activity, R.id.clRate)
        // Each nextStartedActivity read takes one recorded intent, so the reads must follow the
        // order of the clicks.
        assertEquals("market://details?id=com.seldefen.radioselsalvador", shadowOf(app).nextStartedActivity.dataString)
        click(activity, R.id.clPrivacyPolicy)
        assertEquals(app.getString(R.string.privacyUrl), shadowOf(app).nextStartedActivity.dataString)
        click(activity, R.id.clTermsAndServices)
        assertEquals(app.getString(R.string.termsUrl), shadowOf(app).nextStartedActivity.dataString)
        click(activity, R.id.ibBack)
        waitFor("the list") { destination(activity) == R.id.radiosBaseFragment && shownNames(activity).isNotEmpty() }

        openTheSleepTimerWhilePlaying(activity)
        val remaining = setFiveMinuteTimer(activity)
        // A second tap while the timer runs cancels it: the countdown hides and the label returns
        // to the set-timer text.
        click(activity, R.id.clSleepTimer)
        assertFalse(remaining.isShown)
        assertEquals(app.getString(R.string.setTimer), text(activity, R.id.tvSleepTimer))
        val cancelledAt = remaining.text.toString()
        // Advancing the looper clock 3 s with unchanged text shows the countdown really stopped,
        // while playback continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(cancelledAt, remaining.text.toString())
        assertTrue(host.service?.getStatus() == PlaybackStatus.PLAYING)
    }

    @Test
    fun theSettingsDialogsComeBackWhenTheScreenIsRecreated() {
        streams()
        var activity = launchUpdated()
        openTheSleepTimerWhilePlaying(activity)
        // Recreating with the picker open checks that the dialog comes back; setFiveMinuteTimer
        // then uses the restored one.
        activity = recreate()
        host.run(300)
        setFiveMinuteTimer(activity)

        click(activity, R.id.clSleepTimer)
        // Stopping playback makes the next sleep-timer tap show the play-audio-first dialog, which
        // must survive the second recreation.
        player(activity).findViewById<View>(R.id.ibPlayPause).performClick()
        waitFor("the stop") { host.service?.getStatus() == PlaybackStatus.STOPPED }
        click(activity, R.id.clSleepTimer)
        host.run(100)
        activity = recreate()
        host.run(300)
        assertEquals(app.getString(R.string.play_audio_first), latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Checking both title and message confirms the restored dialog is the no-audio one, not
        // the picker.
        assertEquals(app.getString(R.string.setTimer), latestDialog().window!!.decorView.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
