package com.seldefen.radioselsalvador.advertising

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.l
import com.google.android.gms.ads.m
import com.google.android.gms.ads.v.c_2
import com.google.android.gms.ads.v.d_2
import com.seldefen.radioselsalvador.R
import java.lang.ref.WeakReference
import kotlin.random.Random

/**
 * An interstitial is a full screen ad. After one has been shown, further ones are only shown
 * with a one in three chance.
 */
class InterstitialAdManager(private val adRequest: com.google.android.gms.ads.v.a) {
    private var listener: InterstitialListener? = null
    private var loading = false
    private var interstitialAd: c_2? = null
    private var fullScreenShowing = false
    private var justShown = false

    interface InterstitialListener {
        fun onShown()
        fun onDismissed()
    }

    private fun createFullScreenCallback(): l {
        return object : l() {

            override fun b(adError: com.google.android.gms.ads.a?) {
                g.a.a.a("Timber: advertising: interstitial: failed to show")

                listener?.onDismissed()
            }

            override fun d() {
                g.a.a.a("Timber: advertising: interstitial: showing full screen content")

                listener?.onShown()
                fullScreenShowing = true

                // so that showInterstitial() right after this does not show another ad
                justShown = true
            }

            override fun a() {
                g.a.a.a("Timber: advertising: interstitial: dismissed")

                listener?.onDismissed()
            }
        }
    }

    private fun createLoadCallback(): d_2 {
        return object : d_2() {
            override fun b(interstitialAd: c_2) {
                g.a.a.a("Timber: advertising: interstitial: loaded")
                this@InterstitialAdManager.interstitialAd = interstitialAd
            }

            override fun a(adError: m) {
                g.a.a.a("Timber: advertising: interstitial: failed to load")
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
            g.a.a.a("Timber: animation: just showed interstitial, not again")
            return true
        }

        // after an ad has been shown, skip two out of three times
        if (fullScreenShowing && Random.nextInt(3) != 2) {
            g.a.a.a("Timber: animation: the odds are not in your favor, no interstitial")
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

        g.a.a.a("Timber: advertising: interstitial: loading")

        context.get()?.let {
            loading = true
            c_2.f(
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
    fun setListener(l: InterstitialListener) {
        this.listener = l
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
                c(createFullScreenCallback())
                g.a.a.a("Timber: advertising: interstitial: showing")
                e(it)
            }

            //the interstitial has been show it and need to be loaded another Ad
            loading = false
            loadInterstitial(WeakReference(it.applicationContext))
        }
    }
}
