/*
 * Tracks connectivity for the app through one singleton that is registered as the default network
 * callback. It fans out regained and lost events to its listeners, and updateNetworkState
 * separately checks the active network's transport and publishes an offline flag as LiveData.
 * Callers register the callback and add listeners, and releaseProvider later unregisters the
 * callback and drops every listener. The reconnecting flag limits regained notifications to one
 * round per 10 seconds.
 */
package com.seldefen.radioselsalvador.sync

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

object NetworkStateMonitor : ConnectivityManager.NetworkCallback() {

    interface NetworkStateListener {
        fun onNetworkRegained()
        fun onNetworkLost()
    }

    // Added and removed on the main thread while the network callback notifies from another one
    private val listeners: MutableList<NetworkStateListener> = CopyOnWriteArrayList()

    /**
     * Starts as false, meaning online, until updateNetworkState finds no usable transport.
     * Observers read it through getNoNetworkState.
     */
    private val noNetworkState: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Set when a regained round starts and cleared after the 10-second delay or by
     * setReconnecting, so a burst of capability updates notifies listeners only once.
     */
    private var reconnecting: Boolean = false

    fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
    }

    fun getNoNetworkState(): LiveData<Boolean> {
        return noNetworkState
    }

    fun registerCallback(connectivityManager: ConnectivityManager?) {
        connectivityManager?.registerDefaultNetworkCallback(this)
    }

    // Returns true when the active network has no cellular, Wi-Fi or ethernet transport
    fun updateNetworkState(connectivityManager: ConnectivityManager?): Boolean {
        // Stays true unless a cellular, Wi-Fi or ethernet transport matches. For example, a null
        // manager, no active network, or a network with only another transport all return true and
        // publish true.
        var offline = true

        val networkCapabilities: NetworkCapabilities? = connectivityManager?.run {
            this.getNetworkCapabilities(this.activeNetwork)
        }

        if (networkCapabilities != null) {
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Timber.d("NetworkCapabilities.TRANSPORT_CELLULAR")
                    // This uses LiveData setValue, so updateNetworkState must run on the main
                    // thread.
                    noNetworkState.value = false
                    offline = false
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Timber.d("NetworkCapabilities.TRANSPORT_WIFI")
                    noNetworkState.value = false
                    offline = false
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Timber.d("NetworkCapabilities.TRANSPORT_ETHERNET")
                    noNetworkState.value = false
                    offline = false
                }
                else -> {
                    noNetworkState.value = true
                }
            }
        } else {
            noNetworkState.value = true
        }

        return offline
    }

    fun releaseProvider(connectivityManager: ConnectivityManager?) {
        Timber.d("Timber: Releasing connectivity provider")

        connectivityManager?.apply {
            // If unregistering throws, listeners are still cleared before the exception is
            // rethrown, so either way no listener survives a release.
            try {
                this.unregisterNetworkCallback(this@NetworkStateMonitor)
            } catch (e: Throwable) {
                listeners.clear()
                throw e
            }
        }

        listeners.clear()
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners.remove(listener)
    }

    /**
     * Passing false lets the next capability change notify listeners again before the 10 seconds
     * have passed.
     */
    fun setReconnecting(reconnecting: Boolean) {
        this.reconnecting = reconnecting
    }

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities
    ) {
        // Only networks that report internet capability count as regained. Other capability
        // changes are ignored.
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (!reconnecting) {
                reconnecting = true

                // Notifies listeners once, then ignores further changes for 10 seconds
                GlobalScope.launch {
                    Timber.d("Timber: Network connection regained")

                    for (listener in listeners) {
                        listener.onNetworkRegained()
                    }

                    delay(10000L)
                    setReconnecting(false)
                }
            }
        }
    }

    override fun onLost(network: Network) {
        Timber.d("Timber: Network connection lost")

        // This is not throttled like regained events, and it leaves noNetworkState unchanged.
        for (listener in listeners) {
            listener.onNetworkLost()
        }
    }
}
