/*
 * Hosts the app's navigation graph, a banner ad fragment and a launch splash dialog, and gives the
 * view model its Room database. onCreate sets everything up in order: view binding, nav
 * controller, preferences, database, banner, splash, notification channel, then the consent
 * manager. The two navigate methods pick the generated directions class from the current
 * destination. onStart and onStop register and unregister the activity with AdsManager. onDestroy
 * releases ads, consent and remote config listeners, then removes every attached fragment.
 */
package com.seldefen.radioselsalvador

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.applovin.sdk.AppLovinSdk
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.advertising.BannerFragment
import com.seldefen.radioselsalvador.consent.ConsentManager
import com.seldefen.radioselsalvador.database.AppDatabase
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.databinding.ActivityMainBinding
import com.seldefen.radioselsalvador.radios.RadioDetailsFragmentDirections
import com.seldefen.radioselsalvador.radios.RadiosFragmentDirections
import com.seldefen.radioselsalvador.settings.SettingsFragmentDirections
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import com.seldefen.radioselsalvador.ui.InAppReviewHelper
import timber.log.Timber
import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity() {
    /**
     * The factory lambda runs lazily on first access of viewModel, so it reads database at that
     * moment; onCreate assigns database before its first viewModel call, and an earlier access
     * would pass null.
     */
    private val viewModel: MainViewModel by viewModels {
        MainViewModelFactory(application, database)
    }

    private var binding: ActivityMainBinding? = null
    /**
     * Throws NullPointerException if used before onCreate inflates the binding or after onDestroy
     * clears it.
     */
    private val requireBinding get() = binding!!
    private var navController: NavController? = null
    private var navHostFragment: NavHostFragment? = null
    /**
     * Assigned near the end of onCreate, so calling showRatingDialogIfNeeded or onDestroy before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var euroConsent: ConsentManager
    private var preferences: SharedPreferences? = null

    private var database: AppDatabase? = null

    private fun initNavController() {
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment?.navController
    }

    override fun onSupportNavigateUp(): Boolean {
        // popBackStack returns false when there is nothing to pop, or when navController is null,
        // so the default handling then runs.
        return navController?.popBackStack() == true || super.onSupportNavigateUp()
    }

    fun navigateToRadioDetails(hasTrack: Boolean) {
        try {
            // Each generated action belongs to a source destination, so the directions class must
            // match where the user is now; from settingsFragment it uses
            // SettingsFragmentDirections, and from any other destination RadiosFragmentDirections.
            // An action the current destination lacks makes navigate throw, which is caught and
            // only logged.
            when (navController?.currentDestination?.id) {
                R.id.settingsFragment -> {
                    val args = SettingsFragmentDirections.toRadioDetails(hasTrack)
                    navController?.navigate(args)
                }
                else -> {
                    val args =
                        RadiosFragmentDirections.actionToRadioDetails(
                            hasTrack
                        )
                    navController?.navigate(args)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun navigateToSettings() {
        try {
            // Mirrors navigateToRadioDetails: radioDetailsFragment uses its own action, and every
            // other destination falls back to RadiosFragmentDirections.
            when (navController?.currentDestination?.id) {
                R.id.radioDetailsFragment -> {
                    val action = RadioDetailsFragmentDirections.actionToSettingsFragment()
                    navController?.navigate(action)
                }
                else -> {
                    val action = RadiosFragmentDirections.actionToSettings()
                    navController?.navigate(action)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // Shows the consent form and asks for a review on every sixth launch
    fun showRatingDialogIfNeeded() {
        euroConsent.forceShowConsentForm()
        preferences?.let { sharedPreferences ->
            val launchCounter = sharedPreferences.getInt(getString(R.string.sharedpref_key_launch_counter_key), 1)
            Timber.d("Timber: mainactivity: launchCounter is %s", launchCounter)
            // A missing key reads as 1, which is not a multiple of 6; stored values 6, 12 or 18
            // trigger the review request, while 5 or 7 do not.
            if ((launchCounter % 6) == 0) {
                InAppReviewHelper().requestReview(this)
            }
        }
    }

    override fun onBackPressed() {
        // Finishes only when this is the task root and both the nav host's child back stack and
        // the activity's own back stack are empty; finishAfterTransition lets any exit transition
        // run.
        if (isTaskRoot && supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.backStackEntryCount == 0 && supportFragmentManager.backStackEntryCount == 0) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("Timber: Creating Main activity")

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(requireBinding.root)

        initNavController()

        preferences = getSharedPreferences(getString(R.string.sharedpref_key), Context.MODE_PRIVATE)

        // Set up Room database
        database = getDatabase(applicationContext)

        // Add Banner Fragment
        supportFragmentManager.beginTransaction().apply {
            // On recreation the restored banner is swapped for a new instance under the same tag.
            replace(R.id.bannerFragment, BannerFragment(), "BANNER_FRAGMENT")
        }.commit()

        // Show Launch Screen at app start
        if (savedInstanceState == null) {
            // savedInstanceState is null only on a fresh start, so rotation or process restore
            // does not show the splash again.
            SplashFragment().show(supportFragmentManager, "SPLASH_FRAGMENT")
        }

        // Create Notification Channel
        viewModel.createNotificationChannel(
            getSystemService(NotificationManager::class.java),
            getString(R.string.current_audio_channel_id),
            getString(R.string.currently_playing)
        )

        // Set up consent
        euroConsent = ConsentManager(WeakReference(this))

        // [AppLovin] Add test devices
        val appLovin = AppLovinSdk.getInstance(applicationContext)
        appLovin.settings.testDeviceAdvertisingIds = listOf(
            "TEST_DEVICE_ADVERTISING_ID_1",
            "TEST_DEVICE_ADVERTISING_ID_2")
    }

    override fun onDestroy() {
        AdsManager.destroy()
        euroConsent.clearConsentForm()
        RemoteConfigManager.clearListeners()
        // commitAllowingStateLoss is used because state may already be saved by now, and a plain
        // commit would then throw IllegalStateException.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment?.let {
                try {
                    supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        navHostFragment = null
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        (supportFragmentManager.findFragmentByTag("SPLASH_FRAGMENT") as DialogFragment?)?.let { splash ->
            if (splash.isAdded) {
                // The isAdded check skips dismissal when the splash is not attached.
                splash.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so AdsManager only holds the activity while it is started, and the
        // WeakReference does not keep it alive.
        AdsManager.registerActivity(WeakReference(this)) // Track current activity
    }

    override fun onStop() {
        super.onStop()
        AdsManager.unregisterActivity() // Stop tracking
    }
}
