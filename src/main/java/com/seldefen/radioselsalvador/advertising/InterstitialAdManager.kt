package com.seldefen.radioselsalvador.advertising

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.seldefen.radioselsalvador.R
import java.lang.ref.WeakReference
import kotlin.random.Random
import timber.log.Timber

/**
 * An interstitial is a full screen ad. After one has been shown, further ones are only shown
 * with a one in three chance.
 */
class InterstitialAdManager(private val adRequest: AdManagerAdRequest) {
    private var listener: InterstitialListener? = null
    private var loading = false
    private var interstitialAd: AdManagerInterstitialAd? = null
    private var fullScreenShowing = false
    private var justShown = false

    /** Called when an interstitial has loaded */
    var onLoaded: (() -> Unit)? = null

    interface InterstitialListener {
        fun onShown()
        fun onDismissed()
    }

    private fun createFullScreenCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {

            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                Timber.d("Timber: advertising: interstitial: failed to show")

                listener?.onDismissed()
            }

            override fun onAdShowedFullScreenContent() {
                Timber.d("Timber: advertising: interstitial: showing full screen content")

                listener?.onShown()
                fullScreenShowing = true

                // so that showInterstitial() right after this does not show another ad
                justShown = true
            }

            override fun onAdDismissedFullScreenContent() {
                Timber.d("Timber: advertising: interstitial: dismissed")

                listener?.onDismissed()
            }
        }
    }

    private fun createLoadCallback(): AdManagerInterstitialAdLoadCallback {
        return object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                Timber.d("Timber: advertising: interstitial: loaded")
                this@InterstitialAdManager.interstitialAd = interstitialAd
                onLoaded?.invoke()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Timber.d("Timber: advertising: interstitial: failed to load")
                interstitialAd = null
                loading = false
            }
        }
    }

    /**
     * Guard to avoid ads being shown again right after one was shown
     */
    private fun shouldSkipAd(): Boolean {
        if (fullScreenShowing && justShown) {
            justShown = false
            Timber.d("Timber: animation: just showed interstitial, not again")
            return true
        }

        // after an ad has been shown, skip two out of three times
        if (fullScreenShowing && Random.nextInt(3) != 2) {
            Timber.d("Timber: animation: the odds are not in your favor, no interstitial")
            return true
        }

        return false
    }

    /**
     * Reload Ad
     */
    fun resetAndLoad(weakContext: WeakReference<Context>) {
        // loading false needed to load new request
        loading = false
        loadInterstitial(weakContext)
    }

    /**
     * Starts loading a new interstitial unless one is already loading
     */
    fun loadInterstitial(context: WeakReference<Context>) {
        if (loading) {
            return
        }

        Timber.d("Timber: advertising: interstitial: loading")

        context.get()?.let {
            loading = true
            AdManagerInterstitialAd.load(
                    it,
                    it.getString(R.string.interstitial_id),
                    adRequest,
                    createLoadCallback()
            )
        }
    }

    /**
     * Set a listener to receive the shown state
     */
    fun setListener(listener: InterstitialListener) {
        this.listener = listener
    }

    fun clearInterstitialAd() {
        interstitialAd = null
    }

    fun clearListener() {
        listener = null
    }

    fun showInterstitial(weakActivity: WeakReference<Activity>) {
        if (shouldSkipAd()) {
            return
        }

        weakActivity.get()?.let {
            interstitialAd?.apply {
                setFullScreenContentCallback(createFullScreenCallback())
                Timber.d("Timber: advertising: interstitial: showing")
                show(it)
            }

            //the interstitial has been show it and need to be loaded another Ad
            loading = false
            loadInterstitial(WeakReference(it.applicationContext))
        }
    }
}
