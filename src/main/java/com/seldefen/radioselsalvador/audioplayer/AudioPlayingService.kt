package com.seldefen.radioselsalvador.audioplayer

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.annotation.RequiresApi

import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.notification.RadioNotifications

import d.d.b.b.a1
import d.d.b.b.a2
import d.d.b.b.d2
import d.d.b.b.f2
import d.d.b.b.l1
import d.d.b.b.l2.d0
import d.d.b.b.r2.u
import d.d.b.b.s2.f_2
import d.d.b.b.u2.v
import d.d.b.b.w1
import d.d.b.b.x0
import d.d.b.b.x2.p

import okhttp3.OkHttpClient

class AudioPlayingService : Service(), w1.e_2, AudioManager.OnAudioFocusChangeListener {
    /** interface to communicate back to UI */
    interface PlaybackListener {
        fun onStatusChanged(newStatus: PlaybackStatus)
        fun onMetadata(metadata: d.d.b.b.s2.a)
        fun onPlaybackError()
    }

    private lateinit var player: f2
    private lateinit var notificationManager: NotificationManager
    private var listener: PlaybackListener? = null
    private var status = PlaybackStatus.STOPPED
    private var preferences: SharedPreferences? = null

    private var binder: ServiceBinder? = null

    /** the radio that is currently playing. */
    private var currentRadio: Radio? = null
    private var savedVolume: Float? = null

    /** Stops the service when it stays muted for too long */
    private var muteTimer: CountDownTimer? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * If we are experimenting audio focus changes resulting from mute, we don't do anything in onAudioFocus Change.
     */
    private var recentlyMuted = false

    /**
     * If we are experimenting audio focus changes resulting from unmute, we ignore that once and don't stop.
     */
    private var recentlyUnmuted = false

    /**
     * A sleep timer timer can be started from the UI and it will stop playback after this time.
     */
    private var sleepTimer: CountDownTimer? = null

    private var focusRequest: AudioFocusRequest? = null

    /**
     * Called when there is a new play intent, or when playback resumes. The notification also needs to be updated.
     */
    private fun playRadio(newRadio: Radio?) {
        newRadio?.apply {
            saveRadio(this)

            g.a.a.a("Timber: audioplayerservice: playing radio: %s at stream: %s", this.name, this.audioUrl)

            val mediaItem = l1.b(Uri.parse(this.audioUrl))
            // play as soon as the player is ready
            player.v(true)
            //add de new radio to media queue
            player.W(mediaItem)
            // prepare the player for the new media item
            player.c()
            //to start playing the preloaded media queue
            player.U()

            savedVolume?.apply { player.f1(this) }
            //maybe a muted radio is being resumed, don't set it to buffering in that case, else it's nicer UX
            if (status != PlaybackStatus.MUTED && status != PlaybackStatus.BUFFERING) {
                updateStatus(PlaybackStatus.BUFFERING)
            }

            startForeground(120887, RadioNotifications.buildNotification(notificationManager, this, applicationContext))
        }
    }

    /**
     * Setup the common parts of the player.
     */
    private fun initPlayer() {
        g.a.a.a("Timber: audioplayerservice: initializing exo player")

        // only an audio renderer and a metadata renderer are needed for a radio stream
        val renderersFactory = d2 { handler, _, audioListener, _, _ ->
            arrayOf<a2>(
                    d0(this@AudioPlayingService.applicationContext, u.a, handler, audioListener),

                    // pass the stream metadata on to the listener
                    f_2(d.d.b.b.s2.e_2 { metadata: d.d.b.b.s2.a ->
                        listener?.onMetadata(metadata)
                    }, handler.looper)
            )
        }

        // buffer settings for the radio stream
        val loadControlBuilder = x0.a()
        loadControlBuilder.b(p(true, 65536))
        loadControlBuilder.e(-1)
        loadControlBuilder.c(20000, 30000, 2000, 2000)
        loadControlBuilder.d(true)
        val loadControl = loadControlBuilder.a()

        val playerBuilder = f2.b_2(applicationContext, renderersFactory)
        playerBuilder.A(v(d.d.b.b.p2.a.a.b_2(OkHttpClient.Builder().followRedirects(true).followSslRedirects(true)
                .build())))
        playerBuilder.z(loadControl)
        playerBuilder.y(true)
        player = playerBuilder.x()

        player.v(true)

        //deal with listener method to knwo the playing status
        player.x(this)
    }

    private fun updateStatus(status: PlaybackStatus) {
        g.a.a.a("Timber: audioplayerservice: updating current status to: %s", status)
        this.status = status
        this.listener?.run { onStatusChanged(status) }
                ?: g.a.a.a("Timber: audioplayerservice: no listener!")
    }

    /** remembers the playing radio and stores it in the preferences. */
    private fun saveRadio(playingRadio: Radio?) {
        g.a.a.a("Timber: audioplayerservice: current radio is now: %s", playingRadio?.name)
        this.currentRadio = playingRadio
        preferences?.edit()?.apply {
            putString(getString(R.string.sharedpref_key_play_radio), d.d.d.f_2().s(playingRadio))
            apply()
        }
    }

    private fun saveTimerValue(value: Int) {
        preferences?.edit()?.apply {
            putInt(getString(R.string.sharedpref_key_timer), value)
            apply()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createAudioFocusRequest(): AudioFocusRequest {
        val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        val audioAttributesBuilder = AudioAttributes.Builder()

        audioAttributesBuilder.apply {
            setUsage(AudioAttributes.USAGE_MEDIA)
            setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        }

        builder.run {
            setAudioAttributes(audioAttributesBuilder.build())
            setOnAudioFocusChangeListener(this@AudioPlayingService, mainHandler)
        }

        return builder.build()
    }

    /**
     * For cases where this method is called when playback needs to be resumed, the intent can be null.
     * In that case, read from shared preferences. If that is still null, don't do anything.
     */
    private fun findRadioToPlay(intent: Intent?): Radio? {
        val selectedRadio: Radio? = intent?.getParcelableExtra<Radio>("radio") ?: run {
            val previousJson = preferences?.getString(getString(R.string.sharedpref_key_play_radio), null)
            d.d.d.f_2().j(previousJson, Radio::class.java)
        }

        g.a.a.a("Timber: audioplayerservice: finding radio to play: %s", selectedRadio?.name)
        return selectedRadio
    }

    /** Registers the listener and sends it the current status */
    fun registerListener(listener: PlaybackListener) {
        g.a.a.a("Timber: audioplayerservice: listener registered")
        this.listener = listener
        this.listener?.onStatusChanged(status)
    }

    /** Removes the listener */
    fun unregisterListener() {
        g.a.a.a("Timber: audioplayerservice: listener removed")
        this.listener = null
    }

    /** Set a sleep timer in seconds. When done, the service is stopped */
    fun startSleepTimer(timeInSeconds: Int) {
        cancelSleepTimer()

        g.a.a.a("Timber: audioplayerservice: settings timer for %s seconds", timeInSeconds)

        sleepTimer = object : CountDownTimer(timeInSeconds * 1_000L, 2000L) {
            override fun onTick(millisecondsLeft: Long) {
                val secondsRemaining = (millisecondsLeft / 1000).toInt()
                g.a.a.a("Timber: audioplayerservice: sleep timer tick, remaining: %s seconds", secondsRemaining)
                saveTimerValue(secondsRemaining)
            }

            override fun onFinish() {
                g.a.a.a("Timber: audioplayerservice: sleep timer over")

                saveTimerValue(0)
                stopPlayback()
            }
        }
        sleepTimer?.start()
    }

    /** Shut down the foreground audio playing service, cancelling any notification and timers */
    fun stopPlayback() {
        g.a.a.a("Timber: audioplayerservice: stopping audio playing service")

        muteTimer?.cancel()
        cancelSleepTimer()

        // stop playing
        player.apply {
            v(false)
            T()
        }

        updateStatus(PlaybackStatus.STOPPED)
        notificationManager.cancelAll()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        } else {
            stopSelf()
        }
    }

    /**
     * Unmute, but only if it was previously muted with [mute].
     */
    fun unmute() {
        if (status != PlaybackStatus.MUTED) {
            g.a.a.a("Timber: audioplayerservice: recent mute, not unmuting yet")
            return
        }

        g.a.a.a("Timber: audioplayerservice: unmuting")

        muteTimer?.cancel()
        updateStatus(PlaybackStatus.PLAYING)

        savedVolume?.apply {
            player.f1(this)
        }

        recentlyUnmuted = true

        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                recentlyUnmuted = false
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    /** Cancel the running timer and reset the timer value in preferences. */
    fun cancelSleepTimer() {
        sleepTimer?.cancel()
        saveTimerValue(0)
    }

    /** reports PLAYING when the player starts playing, unless it is muted. */
    override fun m0(isPlaying: Boolean) {
        g.a.a.a("Timber: audioplayerservice: isPlaying status changed: %s", isPlaying)
        if (isPlaying && status != PlaybackStatus.MUTED) {
            updateStatus(PlaybackStatus.PLAYING)
        }
    }

    fun getCurrentRadio(): Radio? {
        return currentRadio
    }

    override fun onAudioFocusChange(focusChange: Int) {
        g.a.a.a("Timber: audioplayerservice: audio focus change detected")

        if (recentlyUnmuted) {
            g.a.a.a("Timber: audioplayerservice: ignoring audio focus change because of unmute")
            recentlyUnmuted = false
            return
        }

        // right after a mute, one focus change is ignored
        if (recentlyMuted) {
            g.a.a.a("Timber: audioplayerservice: ignoring audio focus change because of mute")
            recentlyMuted = false
            return
        }

        if (focusChange <= 0 && (status == PlaybackStatus.PLAYING || status == PlaybackStatus.BUFFERING)) {
            mute()
        } else if (status == PlaybackStatus.MUTED) {
            unmute()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        g.a.a.a("Timber: audioplayerservice: binding")

        return binder
    }

    override fun onCreate() {
        super.onCreate()

        g.a.a.a("Timber: audioplayerservice: creating: building notification manager, requesting audio focus")

        notificationManager = c.h.e.a.f(applicationContext, NotificationManager::class.java)
                as NotificationManager

        // Start in the foreground right away. Which radio doesn't matter at this point.
        startForeground(120887,
                RadioNotifications.buildNotification(notificationManager, null, applicationContext))

        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = createAudioFocusRequest()
            focusRequest?.let { audioManager.requestAudioFocus(it) }
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        initPlayer()
        binder = ServiceBinder(this)
    }

    override fun onDestroy() {
        g.a.a.a("Timber: audioplayerservice: service is destroyed, releasing exoplayer")

        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.run {
                audioManager.abandonAudioFocusRequest(this)
            }
        } else {
            audioManager.abandonAudioFocus(this)
        }

        player.R0()
        binder?.getService()?.clear()
        binder = null
        super.onDestroy()
    }

    override fun onLowMemory() {
        g.a.a.a("Timber: audioplayerservice: on low memory")
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        g.a.a.a("Timber: audioplayerservice: starting: sending notification, calling startForeground")

        if (preferences == null) {
            preferences = getSharedPreferences(getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
        }

        val selectedRadio = findRadioToPlay(intent)

        startForeground(120887,
                RadioNotifications.buildNotification(notificationManager, selectedRadio, applicationContext))

        playRadio(selectedRadio)

        return START_STICKY
    }

    /** We need to handle the app being swiped away by the user in recents list. */
    override fun onTaskRemoved(rootIntent: Intent?) {
        g.a.a.a("Timber: audioplayerservice: stopping after swipe up")
        stopPlayback()
    }

    fun getStatus(): PlaybackStatus {
        return status
    }

    override fun t(error: a1) {
        try {
            g.a.a.a("Timber: audioplayerservice: could not play: %s", error.message)
            listener?.onPlaybackError()
            stopPlayback()
        } catch (e: Exception) {
            g.a.a.b(e)
        }
    }

    /**
     * Mute the radio, stopping the service if it stays muted for 30 seconds.
     */
    fun mute() {
        g.a.a.a("Timber: audioplayerservice: muting")
        recentlyMuted = true

        updateStatus(PlaybackStatus.MUTED)
        val volumeBackup = player.N0()
        savedVolume = volumeBackup
        player.f1(0.0f)

        /** if the player is kept in mute state for a while, the service is stopped. */
        muteTimer = object : CountDownTimer(30000L, 3000L) {
            override fun onTick(millisecondsLeft: Long) {}

            override fun onFinish() {
                g.a.a.a("Timber: audioplayerservice: mute timer over")
                if (status == PlaybackStatus.MUTED) {
                    g.a.a.a("Timber: audioplayerservice: stopping muted service")
                    stopPlayback()
                }
            }

        }.apply { start() }

        // recentlyMuted stays true for 3 seconds
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                g.a.a.a("Timber: audioplayerservice: recentlyMuted is now false")
                recentlyMuted = false
            }
        }.start()
    }
}
