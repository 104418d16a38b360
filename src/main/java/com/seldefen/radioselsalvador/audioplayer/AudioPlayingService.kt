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
import com.seldefen.radioselsalvador.notification.buildNotification

import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.gson.Gson

import okhttp3.OkHttpClient
import timber.log.Timber

class AudioPlayingService : Service(), Player.Listener, AudioManager.OnAudioFocusChangeListener {
    /** interface to communicate back to UI */
    interface PlaybackListener {
        fun onStatusChanged(newStatus: PlaybackStatus)
        fun onMetadata(metadata: Metadata)
        fun onPlaybackError()
    }

    private lateinit var player: ExoPlayer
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

            Timber.d("Timber: audioplayerservice: playing radio: %s at stream: %s", this.name, this.audioUrl)

            val mediaItem = MediaItem.fromUri(Uri.parse(this.audioUrl))
            // play as soon as the player is ready
            player.setPlayWhenReady(true)
            //add de new radio to media queue
            player.setMediaItem(mediaItem)
            // prepare the player for the new media item
            player.prepare()
            //to start playing the preloaded media queue
            player.play()

            savedVolume?.apply { player.setVolume(this) }
            //maybe a muted radio is being resumed, don't set it to buffering in that case, else it's nicer UX
            if (status != PlaybackStatus.MUTED && status != PlaybackStatus.BUFFERING) {
                updateStatus(PlaybackStatus.BUFFERING)
            }

            startForeground(120887, notificationManager.buildNotification(this, applicationContext))
        }
    }

    /**
     * Setup the common parts of the player.
     */
    private fun initPlayer() {
        Timber.d("Timber: audioplayerservice: initializing exo player")

        // only an audio renderer and a metadata renderer are needed for a radio stream
        val renderersFactory = RenderersFactory { handler, _, audioListener, _, _ ->
            arrayOf<Renderer>(
                    MediaCodecAudioRenderer(this@AudioPlayingService.applicationContext, MediaCodecSelector.DEFAULT, handler, audioListener),

                    // pass the stream metadata on to the listener
                    MetadataRenderer(MetadataOutput { metadata: Metadata ->
                        listener?.onMetadata(metadata)
                    }, handler.looper)
            )
        }

        // buffer settings for the radio stream
        val loadControlBuilder = DefaultLoadControl.Builder()
        loadControlBuilder.setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
        loadControlBuilder.setTargetBufferBytes(C.LENGTH_UNSET)
        loadControlBuilder.setBufferDurationsMs(20000, 30000, 2000, 2000)
        loadControlBuilder.setPrioritizeTimeOverSizeThresholds(true)
        val loadControl = loadControlBuilder.build()

        val playerBuilder = ExoPlayer.Builder(applicationContext, renderersFactory)
        playerBuilder.setMediaSourceFactory(DefaultMediaSourceFactory(OkHttpDataSource.Factory(OkHttpClient.Builder().followRedirects(true).followSslRedirects(true)
                .build())))
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setHandleAudioBecomingNoisy(true)
        player = playerBuilder.build()

        player.setPlayWhenReady(true)

        //deal with listener method to knwo the playing status
        player.addListener(this)
    }

    private fun updateStatus(status: PlaybackStatus) {
        Timber.d("Timber: audioplayerservice: updating current status to: %s", status)
        this.status = status
        this.listener?.run { onStatusChanged(status) }
                ?: Timber.d("Timber: audioplayerservice: no listener!")
    }

    /** remembers the playing radio and stores it in the preferences. */
    private fun saveRadio(playingRadio: Radio?) {
        Timber.d("Timber: audioplayerservice: current radio is now: %s", playingRadio?.name)
        this.currentRadio = playingRadio
        preferences?.edit()?.apply {
            putString(getString(R.string.sharedpref_key_play_radio), Gson().toJson(playingRadio))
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
            Gson().fromJson(previousJson, Radio::class.java)
        }

        Timber.d("Timber: audioplayerservice: finding radio to play: %s", selectedRadio?.name)
        return selectedRadio
    }

    /** Registers the listener and sends it the current status */
    fun registerListener(listener: PlaybackListener) {
        Timber.d("Timber: audioplayerservice: listener registered")
        this.listener = listener
        this.listener?.onStatusChanged(status)
    }

    /** Removes the listener */
    fun unregisterListener() {
        Timber.d("Timber: audioplayerservice: listener removed")
        this.listener = null
    }

    /** Set a sleep timer in seconds. When done, the service is stopped */
    fun startSleepTimer(timeInSeconds: Int) {
        cancelSleepTimer()

        Timber.d("Timber: audioplayerservice: settings timer for %s seconds", timeInSeconds)

        sleepTimer = object : CountDownTimer(timeInSeconds * 1_000L, 2000L) {
            override fun onTick(millisecondsLeft: Long) {
                val secondsRemaining = (millisecondsLeft / 1000).toInt()
                Timber.d("Timber: audioplayerservice: sleep timer tick, remaining: %s seconds", secondsRemaining)
                saveTimerValue(secondsRemaining)
            }

            override fun onFinish() {
                Timber.d("Timber: audioplayerservice: sleep timer over")

                saveTimerValue(0)
                stopPlayback()
            }
        }
        sleepTimer?.start()
    }

    /** Shut down the foreground audio playing service, cancelling any notification and timers */
    fun stopPlayback() {
        Timber.d("Timber: audioplayerservice: stopping audio playing service")

        muteTimer?.cancel()
        cancelSleepTimer()

        // stop playing
        player.apply {
            setPlayWhenReady(false)
            stop()
        }

        updateStatus(PlaybackStatus.STOPPED)
        notificationManager.cancelAll()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    /**
     * Unmute, but only if it was previously muted with [mute].
     */
    fun unmute() {
        if (status != PlaybackStatus.MUTED) {
            Timber.d("Timber: audioplayerservice: recent mute, not unmuting yet")
            return
        }

        Timber.d("Timber: audioplayerservice: unmuting")

        muteTimer?.cancel()
        updateStatus(PlaybackStatus.PLAYING)

        savedVolume?.apply {
            player.setVolume(this)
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
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Timber.d("Timber: audioplayerservice: isPlaying status changed: %s", isPlaying)
        if (isPlaying && status != PlaybackStatus.MUTED) {
            updateStatus(PlaybackStatus.PLAYING)
        }
    }

    fun getCurrentRadio(): Radio? {
        return currentRadio
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Timber.d("Timber: audioplayerservice: audio focus change detected")

        if (recentlyUnmuted) {
            Timber.d("Timber: audioplayerservice: ignoring audio focus change because of unmute")
            recentlyUnmuted = false
            return
        }

        // right after a mute, one focus change is ignored
        if (recentlyMuted) {
            Timber.d("Timber: audioplayerservice: ignoring audio focus change because of mute")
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
        Timber.d("Timber: audioplayerservice: binding")

        return binder
    }

    override fun onCreate() {
        super.onCreate()

        Timber.d("Timber: audioplayerservice: creating: building notification manager, requesting audio focus")

        notificationManager = ContextCompat.getSystemService(applicationContext, NotificationManager::class.java)
                as NotificationManager

        // Start in the foreground right away. Which radio doesn't matter at this point.
        startForeground(120887,
                notificationManager.buildNotification(null, applicationContext))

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
        Timber.d("Timber: audioplayerservice: service is destroyed, releasing exoplayer")

        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.run {
                audioManager.abandonAudioFocusRequest(this)
            }
        } else {
            audioManager.abandonAudioFocus(this)
        }

        player.release()
        binder?.getService()?.clear()
        binder = null
        super.onDestroy()
    }

    override fun onLowMemory() {
        Timber.d("Timber: audioplayerservice: on low memory")
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("Timber: audioplayerservice: starting: sending notification, calling startForeground")

        if (preferences == null) {
            preferences = getSharedPreferences(getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
        }

        val selectedRadio = findRadioToPlay(intent)

        startForeground(120887,
                notificationManager.buildNotification(selectedRadio, applicationContext))

        playRadio(selectedRadio)

        return START_STICKY
    }

    /** We need to handle the app being swiped away by the user in recents list. */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.d("Timber: audioplayerservice: stopping after swipe up")
        stopPlayback()
    }

    fun getStatus(): PlaybackStatus {
        return status
    }

    override fun onPlayerError(error: PlaybackException) {
        try {
            Timber.d("Timber: audioplayerservice: could not play: %s", error.message)
            listener?.onPlaybackError()
            stopPlayback()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Mute the radio, stopping the service if it stays muted for 30 seconds.
     */
    fun mute() {
        Timber.d("Timber: audioplayerservice: muting")
        recentlyMuted = true

        updateStatus(PlaybackStatus.MUTED)
        savedVolume = player.volume
        player.setVolume(0.0f)

        /** if the player is kept in mute state for a while, the service is stopped. */
        muteTimer = object : CountDownTimer(30000L, 3000L) {
            override fun onTick(millisecondsLeft: Long) {}

            override fun onFinish() {
                Timber.d("Timber: audioplayerservice: mute timer over")
                if (status == PlaybackStatus.MUTED) {
                    Timber.d("Timber: audioplayerservice: stopping muted service")
                    stopPlayback()
                }
            }

        }.apply { start() }

        // recentlyMuted stays true for 3 seconds
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Timber.d("Timber: audioplayerservice: recentlyMuted is now false")
                recentlyMuted = false
            }
        }.start()
    }
}
