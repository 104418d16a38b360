package com.seldefen.radioselsalvador.audioplayer

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.os.IBinder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.advertising.InterstitialAdManager
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.database.entity.asDomainModel
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.domain.emptyTrack
import com.seldefen.radioselsalvador.sync.NetworkStateMonitor
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.metadata.Metadata
import com.google.gson.Gson
import timber.log.Timber
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * View model in charge of the functionality of the audio player.
 */
class AudioPlayerViewModel(application: Application) : AndroidViewModel(application),
    NetworkStateMonitor.NetworkStateListener,
    AudioPlayingService.PlaybackListener, InterstitialAdManager.InterstitialListener,
    RadioDatabaseUpdater.TimerListener {

    /**
     * Application context
     */
    val contextRef = WeakReference(application.applicationContext)

    // Services connectivity
    private var connected = false
    private var playerBinder: ServiceBinder? = null

    // Live data objects
    private val mutableStatus = MutableLiveData<PlaybackStatus>()
    val status: LiveData<PlaybackStatus> get() = mutableStatus
    private val mutableRadio = MutableLiveData<Radio>()
    val currentRadio: LiveData<Radio> get() = mutableRadio
    private val mutableTrack = MutableLiveData<Track>()
    val track: LiveData<Track> get() = mutableTrack

    // Network state
    private var networkLost = false

    /**
     * Service connection manager
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder?) {
            Timber.d("Timber: audioplayerVM: service connected")
            // Get the audio player service's binder
            if (binder != null) {
                playerBinder = binder as ServiceBinder
                // Apply current playback listener to new service
                playerBinder?.getService()?.get()?.let { service ->
                    Timber.d("Timber: audioplayerVM: registering listener, bound")
                    service.registerListener(this@AudioPlayerViewModel)
                    // Take over the current playback status from the service
                    Timber.d("Timber: audioplayerVM: updating current radio to: %s", service.getCurrentRadio()?.name)
                    Timber.d("Timber: audioplayerVM: updating play status to: %s", service.getStatus())
                    mutableStatus.value = service.getStatus()
                }
                connected = true
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Timber.d("Timber: audioplayerVM: service disconnected")
            connected = false
            playerBinder = null
        }
    }

    init {
        viewModelScope.launch {
            Timber.d("Timber: audioplayerVM initializing audio player view model")

            // Register this class as a network state listener
            NetworkStateMonitor.addListener(this@AudioPlayerViewModel)

            contextRef.get()?.let { context ->
                // Register view model as an interstitial advertising listener
                AdsManager.setInterstitialListener(this@AudioPlayerViewModel)

                // Check current network state and update it accordingly
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                if (NetworkStateMonitor.updateNetworkState(connectivityManager)) {
                    onNetworkLost()
                }

                // Make sure the music playing service is created
                context.bindService(
                    Intent(context, AudioPlayingService::class.java),
                    serviceConnection, Context.BIND_AUTO_CREATE
                )

                // Get the last listened to radio and show it on the player
                val sharedPref =
                    context.getSharedPreferences(
                        context.getString(R.string.sharedpref_key),
                        Context.MODE_PRIVATE
                    )
                val currentRadioJson = sharedPref?.getString(
                    context.getString(R.string.sharedpref_key_play_radio),
                    null
                )
                val lastListenedToRadio = Gson().fromJson(currentRadioJson, Radio::class.java)
                if (lastListenedToRadio != null) {
                    mutableRadio.value = lastListenedToRadio
                }

                // Set this class as a timer listener of the database updates broadcaster
                RadioDatabaseUpdater.setListener(this@AudioPlayerViewModel)
            }
        }
    }

    /**
     * Method that pauses current playback.
     */
    private fun pausePlayback() {
        Timber.d("Timber: audioplayerVM: pausing audio player")
        playerBinder?.getService()?.get()?.stopPlayback()
    }

    /**
     * Checks if players has been used before and if a new radio is set.
     *
     * @return true if the method should be exited
     */
    private fun handleNewRadio(newRadio: Radio?): Boolean {
        // Pause playback if no radio is selected
        if (newRadio == null) {
            Timber.d("Timber: audioplayerVM: no radio data present")
            pausePlayback()
            return true
        }

        // Stop player if same station is clicked on
        if (mutableRadio.value?.id == newRadio.id) {
            // Stop if playing
            if (status.value == PlaybackStatus.PLAYING || status.value == PlaybackStatus.BUFFERING) {
                Timber.d("Timber: audioplayerVM: same radio was already playing")
                pausePlayback()
                return true
            } else { // Otherwise make sure we set up the current radio as the new one
                mutableRadio.value = newRadio
            }
        }

        // Set up the new radio
        if (newRadio.id != currentRadio.value?.id || networkLost) {
            mutableRadio.value = newRadio
        }

        return false
    }

    /**
     * Overriding the onCleared method to unbind from the audio player service.
     */
    override fun onCleared() {
        Timber.d("Timber: clearing audio player view model")
        // Stop playback if the player is stopped or muted
        if ((status.value == PlaybackStatus.STOPPED) || status.value == PlaybackStatus.MUTED) {
            playerBinder?.getService()?.get()?.stopPlayback()
        }
        AdsManager.pauseInterstitial()
        contextRef.get()?.unbindService(serviceConnection)
        NetworkStateMonitor.removeListener(this)
        playerBinder?.getService()?.get()?.unregisterListener()
        RadioDatabaseUpdater.clearListener()
        playerBinder = null
        super.onCleared()
    }

    fun cancelSleepTimer() {
        playerBinder?.getService()?.get()?.cancelSleepTimer()
    }

    // =============================================================================================
    // Audio Player listener implemented methods
    // =============================================================================================

    override fun onPlaybackError() {
        Timber.d("Timber: audioplayerVM: service error detected")
        val radio = currentRadio.value
        radio?.unavailable = true
        mutableTrack.value = emptyTrack()
        mutableRadio.value = radio
    }

    /**
     * Checks the current [PlaybackStatus] of the player and attempts to either play or stop the
     * radio station stream accordingly.
     *
     * @param newRadio item containing the information of the station to be played or stopped
     */
    fun playRadio(newRadio: Radio?) {
        Timber.d("Timber: audioplayerVM: checking if audio should be played")

        // Check if there is network connectivity
        val connectivityManager =
            contextRef.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val noNetwork = NetworkStateMonitor.updateNetworkState(connectivityManager)
        if (noNetwork) {
            Timber.d("Timber: audioplayerVM: No network connection available!")
            mutableStatus.value = PlaybackStatus.STOPPED
            mutableRadio.value = newRadio
        }

        // Stop playback if already playing
        if (handleNewRadio(newRadio)) {
            return
        }

        // if no network is detected, do not proceed with audio playing
        if (noNetwork) {
            return
        }

        newRadio?.let {
            mutableTrack.postValue(emptyTrack())

            // Register this class as a playback listener to the radio
            playerBinder?.getService()?.get()?.registerListener(this@AudioPlayerViewModel)

            contextRef.get()?.let { context ->
                // Pass the radio station data to the service
                val intent = Intent(context, AudioPlayingService::class.java).apply {
                    putExtra("radio", newRadio)
                }
                // Make sure the music playing service is created
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                // Start audio playback
                ContextCompat.startForegroundService(context, intent)
            }

            AdsManager.showInterstitial()
        }
    }

    // =============================================================================================
    // Radio database updater listener implemented methods
    // =============================================================================================

    override fun onRadioSelected(radio: DBRadio?) {
        radio?.let {
            // Make sure that the new or update radio station is being updated on livedata
            mutableRadio.postValue(it.asDomainModel())
        }
    }

    /**
     * Starts/Pauses the audio player depending on its current status.
     */
    fun togglePlayPause() {
        Timber.d("Timber: audioplayerVM: play/pause click detected")
        // Check if there is network connectivity
        val connectivityManager =
            contextRef.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (NetworkStateMonitor.updateNetworkState(connectivityManager)) {
            Timber.d("Timber: audioplayerVM: No network connection available!")
            mutableStatus.value = PlaybackStatus.STOPPED
            mutableRadio.value = null
            return
        }

        if (status.value == PlaybackStatus.PLAYING || status.value == PlaybackStatus.BUFFERING) {
            pausePlayback()
        } else if (status.value == PlaybackStatus.STOPPED || status.value == PlaybackStatus.MUTED) {
            playRadio(currentRadio.value)
        }
    }

    // =============================================================================================
    // Metadata listener implemented methods
    // =============================================================================================

    override fun onMetadata(metadata: Metadata) {
        Timber.d("Timber: audioplayerservice: extractTrackInfo: onMetadata: %s", metadata.toString())
        if (metadata.length() > 0) {
            val builder = MediaMetadata.Builder()
            metadata.get(0).populateMediaMetadata(builder)
            val meta = builder.build()

            Timber.d("Timber: audioplayerservice: extractTrackInfo: title: %s", meta.title)
            Timber.d("Timber: audioplayerservice: extractTrackInfo: artist: %s", meta.artist)

            val trackMetadata = meta.title?.split("-")
            if (!trackMetadata.isNullOrEmpty()) {
                if (trackMetadata.size == 1) {
                    // No track info available
                    val currentRadio = mutableRadio.value
                    currentRadio?.extraInfo = trackMetadata[0]
                    mutableRadio.postValue(currentRadio)
                } else if (trackMetadata.size > 1 && trackMetadata[0].isNotEmpty() && trackMetadata[1].isNotEmpty()) {
                    // Make sure there is enough information to show

                    // Avoid unnecessary UI refreshes when no track info is updated
                    if (trackMetadata[0].trim() == mutableTrack.value?.artist && trackMetadata[1].trim() == mutableTrack.value?.title) {
                        return
                    }

                    mutableTrack.postValue(
                        Track(
                            "",
                            trackMetadata[1].trim(),
                            trackMetadata[0].trim(),
                            "", "", "", false
                        )
                    )
                    Timber.d("Timber: audioplayerservice: extractTrackInfo: artist: %s", track.value?.artist)
                    Timber.d("Timber: audioplayerservice: extractTrackInfo: title: %s", track.value?.title)
                }
            }
        }
    }

    /**
     * Starts the countdown timer to stop playing music.
     *
     * @param timeInMinutes time to count down in minutes
     */
    fun setSleepTimer(timeInMinutes: Int) {
        contextRef.get()?.let { context ->
            // Update the value in the settings
            val sharedPref =
                context.getSharedPreferences(context.getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
            if (sharedPref != null) {
                with(sharedPref.edit()) {
                    putInt(context.getString(R.string.sharedpref_key_timer), timeInMinutes * 60)
                    apply()
                }
            }
            playerBinder?.getService()?.get()?.startSleepTimer(timeInMinutes * 60)
        }
    }

    // =============================================================================================
    // Network state listener implemented methods
    // =============================================================================================

    override fun onNetworkRegained() {
        Timber.d("Timber: audioplayerVM: network is back")
        networkLost = false
    }

    override fun onNetworkLost() {
        Timber.d("Timber: audioplayerVM: network lost")
        if(currentRadio.value != null && status.value == PlaybackStatus.PLAYING) {
            Timber.d("Timber: audioplayerVM: updating to buffering state")
            mutableStatus.value = PlaybackStatus.BUFFERING
        }
        networkLost = true
    }

    // =============================================================================================
    // Interstitial listener implemented methods
    // =============================================================================================

    override fun onShown() {
        playerBinder?.getService()?.get()?.mute()
    }

    override fun onDismissed() {
        playerBinder?.getService()?.get()?.unmute()
    }


    // =============================================================================================
    // Player status listener implemented methods
    // =============================================================================================

    override fun onStatusChanged(status: PlaybackStatus) {
        Timber.d("Timber: audioplayerVM: player status changed: %s", status.toString())
        mutableStatus.value = status
    }
}
