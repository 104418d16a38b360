/*
 * Loads one app-open ad when constructed and holds at most one ready ad, showing it when the count
 * of started activities rises from 0 to 1 and the last stop was not a configuration change.
 * Lifecycle callbacks keep the current activity and that count up to date. showAdIfAvailable needs
 * the remote flag, no ad on screen, a loaded ad and a current activity. If any is missing, it only
 * tops up the cache. After an ad is dismissed or fails to show, the reference is dropped and
 * loadAd starts the next one.
 */
package com.seldefen.radioselsalvador.advertising

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber

/**
 * Shows an app-open ad each time the app comes to the foreground, if remote config showAdOpen
 * is "1". The next ad is loaded ahead. The app is in the foreground while one of its activities is
 * started; an activity recreated for a configuration change does not count as coming back.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    private var currentActivity: Activity? = null
    /**
     * True from the load call until either load callback runs, so a second start cannot begin a
     * parallel load.
     */
    private var loading = false
    /**
     * Set only once the ad is actually on screen, so an activity start while it covers the app
     * does not show a second one.
     */
    private var showing = false
    /**
     * Activities between onStart and onStop; 0 means the app is in the background.
     */
    private var startedActivities = 0
    /**
     * Whether the last stopped activity was stopped for a configuration change; the next
     * onActivityStarted reads it and then clears it.
     */
    private var changingConfigurations = false

    init {
        application.registerActivityLifecycleCallbacks(this)
        // Loading at construction lets an ad be ready by the first foreground start.
        loadAd()
    }

    private fun loadAd() {
        if (loading || appOpenAd != null) {
            return
        }
        loading = true
        AppOpenAd.load(application, application.getString(R.string.app_open_id), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Timber.d("Timber: advertising: app open: loaded")
                    appOpenAd = ad
                    loading = false
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("Timber: advertising: app open: failed to load")
                    loading = false
                }
            })
    }

    private fun showAdIfAvailable() {
        val ad = appOpenAd
        val activity = currentActivity
        // Each failed condition still calls loadAd, which returns at once if an ad is already held
        // or loading.
        if (RemoteConfigManager.showAdOpen != "1" || showing || ad == null || activity == null) {
            loadAd()
            return
        }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                showing = true
            }

            override fun onAdDismissedFullScreenContent() {
                // The shown ad is not reused; clearing it lets loadAd fetch a new one.
                appOpenAd = null
                showing = false
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                appOpenAd = null
                loadAd()
            }
        })
        Timber.d("Timber: advertising: app open: showing")
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // On rotation the old activity stops (count 1→0, flag true), then the new one starts (0→1,
        // flag true), so no ad. When moving between two activities, the new one starts before the
        // old one stops, so the count goes 1→2 and no ad shows.
        if (++startedActivities == 1 && !changingConfigurations) {
            showAdIfAvailable()
        }
        // Cleared on every start, so the flag only affects the first start after that stop.
        changingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        changingConfigurations = activity.isChangingConfigurations
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is still the current one; a newer activity may
        // already have replaced it.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
