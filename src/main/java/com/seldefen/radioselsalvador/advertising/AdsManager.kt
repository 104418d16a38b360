package com.seldefen.radioselsalvador.advertising

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Owns the interstitial and the ad request built from the personalised-ads choice. The banner
 * observes [adRequest]; ads start with the first request.
 */
object AdsManager {
    private var interstitialAdManager: InterstitialAdManager? = null
    private var interstitialListener: InterstitialAdManager.InterstitialListener? = null
    private var activityRef = WeakReference<Activity>(null)
    private var personalizedAds: Boolean? = null
    private var showWhenLoaded = false
    private val mutableAdRequest = MutableLiveData<AdManagerAdRequest>()
    val adRequest: LiveData<AdManagerAdRequest> get() = mutableAdRequest

    /**
     * Starts ads with the personalised-ads choice. Once started, only a call that does not show
     * the interstitial (the consent form's new choice) builds a new request.
     */
    fun startAds(context: WeakReference<Context>, personalized: Boolean, showInterstitialWhenLoaded: Boolean) {
        if (interstitialAdManager != null && (showInterstitialWhenLoaded || personalized == personalizedAds)) {
            return
        }
        Timber.d("Timber: advertising: starting ads, personalized: %s", personalized)
        personalizedAds = personalized
        showWhenLoaded = showInterstitialWhenLoaded
        val request = AdManagerAdRequest.Builder().apply {
            if (!personalized) {
                addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
            }
        }.build()
        mutableAdRequest.value = request
        interstitialAdManager = InterstitialAdManager(request).apply {
            interstitialListener?.let { setListener(it) }
            onLoaded = {
                if (showWhenLoaded) {
                    showWhenLoaded = false
                    AdsManager.showInterstitial()
                }
            }
            loadInterstitial(context)
        }
    }

    fun reloadAds(context: WeakReference<Context>) {
        interstitialAdManager?.resetAndLoad(context)
        mutableAdRequest.value?.let { mutableAdRequest.value = it }
    }

    fun registerActivity(activity: WeakReference<Activity>) {
        activityRef = activity
    }

    fun unregisterActivity() {
        activityRef = WeakReference(null)
    }

    fun setInterstitialListener(listener: InterstitialAdManager.InterstitialListener) {
        interstitialListener = listener
        interstitialAdManager?.setListener(listener)
    }

    /**
     * Stops reporting to the listener, e.g. when the player's view model is cleared
     */
    fun pauseInterstitial() {
        interstitialListener = null
        interstitialAdManager?.clearListener()
    }

    fun showInterstitial() {
        interstitialAdManager?.showInterstitial(activityRef)
    }

    fun destroy() {
        interstitialAdManager?.apply {
            clearInterstitialAd()
            clearListener()
        }
        interstitialAdManager = null
    }
}
