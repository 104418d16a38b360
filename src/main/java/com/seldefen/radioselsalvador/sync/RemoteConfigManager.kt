/*
 * Keeps selected Firebase Remote Config values in a process-wide singleton and notifies registered
 * listeners. initRemoteConfig applies a one-hour minimum fetch interval and XML defaults.
 * updateValues copies the current values into the read-only properties and then calls every
 * listener in the order they were added.
 */
package com.seldefen.radioselsalvador.sync

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.seldefen.radioselsalvador.R
import timber.log.Timber

object RemoteConfigManager {
    var uid: String = ""
        private set
    var radioVersion: String = "0"
        private set
    var bannerType: String = "SMART"
        private set

    var showAdOpen: String = "0"
        private set

    private val listeners = mutableListOf<ConfigListener>()

    interface ConfigListener {
        fun onConfigUpdated()
    }

    fun initRemoteConfig() {
        Timber.d("Timber: remoteconfig: initializing")
        val remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // A fresh fetch from the server happens at most once per 3600 seconds, and cached
            // values are served in between.
            minimumFetchIntervalInSeconds = 3600
        }

        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun addListener(listener: ConfigListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ConfigListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun updateValues() {
        Timber.d("Timber: remoteconfig: updating values")
        uid = Firebase.remoteConfig.getString("uid")
        radioVersion = Firebase.remoteConfig.getString("radioVersion")
        Firebase.remoteConfig.getString("podcastVersion")
        bannerType = Firebase.remoteConfig.getString("bannerType")
        showAdOpen = Firebase.remoteConfig.getString("showAdOpen")
        // Listeners run synchronously on the calling thread after every field has been assigned.
        listeners.forEach { listener -> listener.onConfigUpdated() }
    }
}
