package com.seldefen.radioselsalvador

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.seldefen.radioselsalvador.advertising.AppOpenManager

class MainApplication: Application() {

    /**
     * Runs once per process, before any activity is created.
     */
    override fun onCreate() {
        super.onCreate()

        // Initialize Mobile Ads SDK with empty listener
        MobileAds.initialize(this) {}

        // Initialize AppOpenManager
        AppOpenManager(this)
    }
}
