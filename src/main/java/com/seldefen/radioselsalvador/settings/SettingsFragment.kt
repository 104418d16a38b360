/*
 * Runs the settings screen. Each tappable row bounces, then opens the battery-optimization dialog,
 * toggles the sleep timer, opens the store listing, shows the consent form, or opens the privacy
 * or terms page. The screen also shows the app version label and the battery-optimization state.
 * The sleep timer has two parts: a local CountDownTimer draws the mm:ss countdown, while the
 * activity-scoped AudioPlayerViewModel is told to set or cancel the timer for playback.
 * Preferences load in onViewCreated and are then used by onResume and cancelSleepTimer; the
 * binding lives only between onCreateView and onDestroyView.
 */
package com.seldefen.radioselsalvador.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.animation.BounceAnimator
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerFragment
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus
import com.seldefen.radioselsalvador.consent.ConsentManager
import com.seldefen.radioselsalvador.databinding.FragmentSettingsBinding
import com.seldefen.radioselsalvador.ui.BatteryOptimizationDialog
import com.seldefen.radioselsalvador.ui.MessageDialog
import com.seldefen.radioselsalvador.ui.SleepTimerDialog
import java.lang.ref.WeakReference
import timber.log.Timber

class SettingsFragment : Fragment(), BounceAnimator.BounceListener,
    SleepTimerDialog.OnTimerSetListener {
    /**
     * Non-null only between onCreateView and onDestroyView, so timer callbacks reach it through
     * binding?.let rather than requireBinding.
     */
    private var binding: FragmentSettingsBinding? = null
    private var consentManager: ConsentManager? = null
    /**
     * Scoped to the activity, so its playback status decides whether the sleep-timer picker may
     * open.
     */
    private val viewModel: AudioPlayerViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated; calls made before then through preferences?. are skipped.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Drives only the on-screen countdown; stopping playback goes through viewModel.
     */
    private var sleepTimer: CountDownTimer? = null

    private fun setVersionText(radiosVersion: String) {
        requireBinding.tvVersionName.text = String.format(
            getString(R.string.version),
            getAppVersionLabel(),
            radiosVersion,
        )
    }

    /**
     * Throws if read outside the view's lifetime; used only during view setup and in click
     * handlers.
     */
    private val requireBinding: FragmentSettingsBinding
        get() = binding!!

    /**
     * Resets the row label, hides the countdown, cancels the view model's timer and stores 0 under
     * the timer key, which onResume reads back.
     */
    private fun cancelSleepTimer() {
        sleepTimer?.cancel()
        binding?.let {
            it.tvSleepTimer.text = getString(R.string.setTimer)
            it.tvSleepTimerRemainingTime.visibility = View.GONE
        }
        viewModel.cancelSleepTimer()
        preferences?.edit {
            putInt(getString(R.string.sharedpref_key_timer), 0)
        }
    }

    /**
     * When the app is exempt from battery optimization, the row shows battery_optimized with the
     * battery icon; otherwise it shows battery_not_optimized with the problem icon and the
     * audio-problems hint.
     */
    private fun updateBatteryStatus() {
        binding?.let {
            val powerManager =
                context?.applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager

            if (powerManager.isIgnoringBatteryOptimizations(context?.applicationContext?.packageName)) {
                it.tvOptimizedBattery.text = getString(R.string.battery_optimized)
                it.ivLogo.setImageResource(R.drawable.ic_battery)
                it.tvAudioProblems.text = getString(R.string.battery_optimization_change)
            } else {
                it.tvOptimizedBattery.text = getString(R.string.battery_not_optimized)
                it.ivLogo.setImageResource(R.drawable.ic_problem)
                it.tvAudioProblems.text = getString(R.string.audioProblems)
            }
        }
    }

    /**
     * Builds "version - L<launches>", for example "1.2.3 - L5"; it falls back to "0.0.0" with no
     * activity or when the package lookup fails.
     */
    private fun getAppVersionLabel(): String {
        val appContext = activity?.applicationContext
        val version: String = if (appContext != null) {
            try {
                val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
                "0.0.0"
            }
        } else {
            "0.0.0"
        }
        // A missing launch-counter entry reads as 1.
        val launchCount = preferences?.getInt(
            activity?.applicationContext?.getString(R.string.sharedpref_key_launch_counter_key),
            1,
        )
        return "$version - L$launchCount"
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * Tries the store app's market: URI first, and falls back to the web listing when no activity
     * handles it.
     */
    private fun openStoreListing() {
        val packageName = getString(R.string.packageName)

        try {
            val intent = Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val webpageIntent = Intent(
                Intent.ACTION_VIEW,
                "https://play.google.com/store/apps/details?id=$packageName".toUri()
            )
            startActivity(webpageIntent)
        }
    }

    /**
     * Opens the URL from the privacyUrl string in whatever app handles ACTION_VIEW.
     */
    private fun openPrivacyPolicy() {
        val uri = getString(R.string.privacyUrl).toUri()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Opens the URL from the termsUrl string in whatever app handles ACTION_VIEW.
     */
    private fun openTermsOfService() {
        val uri = getString(R.string.termsUrl).toUri()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        startActivity(intent)
    }

    private fun showBatteryDialog() {
        BatteryOptimizationDialog().show(parentFragmentManager, "BatteryOptimizationDialog")
    }

    private fun showSleepTimerDialog() {
        // Opens the timer picker only while buffering or playing; any other status, including
        // null, gets an explanatory message instead.
        if (viewModel.status.value != PlaybackStatus.BUFFERING && viewModel.status.value != PlaybackStatus.PLAYING) {
            val title = getString(R.string.setTimer)
            val message = getString(R.string.play_audio_first)
            MessageDialog(title, message).show(parentFragmentManager, "SimpleTextDialog")
        } else {
            // Shown on childFragmentManager, so the dialog is attached as a child of this
            // fragment.
            SleepTimerDialog().show(childFragmentManager, "SleepTimerDialog")
        }
    }

    private fun toggleSleepTimer() {
        binding?.let {
            // A visible countdown label marks a running timer, so tapping cancels it; otherwise
            // the picker opens.
            if (it.tvSleepTimerRemainingTime.isVisible) {
                cancelSleepTimer()
            } else {
                showSleepTimerDialog()
            }
        }
    }

    private fun startSleepTimer(timeInSeconds: Int) {
        // Cancels any earlier timer first, so two timers never write to the same label.
        sleepTimer?.cancel()
        binding?.let {
            it.tvSleepTimer.text = getString(R.string.cancel)
            it.tvSleepTimerRemainingTime.visibility = View.VISIBLE
        }
        // Counts down in one-second ticks; for example, 90 seconds gives 90000 ms and 90 ticks.
        sleepTimer = object : CountDownTimer(timeInSeconds * 1000L, 1000L) {
            // Shows the remaining time as mm:ss
            override fun onTick(millisUntilFinished: Long) {
                // Example: 125000 ms is 125 s, so seconds = 5 ("05") and minutes = (125 - 5) / 60
                // = 2 ("02"), giving "02:05"; 100 minutes or more shows three digits.
                val seconds = millisUntilFinished / 1000 % 60
                var strSec = seconds.toString()
                if (strSec.length < 2) {
                    strSec = "0$strSec"
                }
                val minutes = (millisUntilFinished / 1000 - seconds) / 60
                var strMin = minutes.toString()
                if (strMin.length < 2) {
                    strMin = "0$strMin"
                }
                val time = "$strMin:$strSec"
                binding?.let {
                    it.tvSleepTimerRemainingTime.text = time
                }
            }

            // Only restores the row's UI; the view model and preferences are not touched here.
            override fun onFinish() {
                binding?.let {
                    it.tvSleepTimer.text = getString(R.string.setTimer)
                    it.tvSleepTimerRemainingTime.visibility = View.GONE
                }
            }
        }
        sleepTimer?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        @Suppress("UNUSED_VARIABLE")
        val settingsViewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        activity?.let {
            // Each view creation puts a new AudioPlayerFragment into the activity's lAudioPlayer
            // container, replacing whatever was there.
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.lAudioPlayer, AudioPlayerFragment(), "AUDIOPLAYER_FRAGMENT")
            transaction.commit()

            // Holds the activity weakly so the consent manager does not keep it alive.
            consentManager = ConsentManager(WeakReference(it))
        }
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        requireBinding.ibBack.setOnClickListener {
            navigateBack()
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        // Cleared so that later timer ticks see null and skip UI updates.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Stops the countdown while paused; onResume starts a new one from the stored value.
        sleepTimer?.cancel()
        super.onPause()
    }

    override fun onResume() {
        preferences?.let {
            // The stored int goes to startSleepTimer as seconds; it is 0 when absent or after a
            // cancel.
            startSleepTimer(it.getInt(getString(R.string.sharedpref_key_timer), 0))
        }
        updateBatteryStatus()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Private preferences file whose name comes from a string resource.
        preferences = activity?.getSharedPreferences(
            activity?.getString(R.string.sharedpref_key),
            Context.MODE_PRIVATE,
        )
        // The radio version defaults to "1", both when the key is absent and when preferences are
        // null.
        val versionLabel = preferences?.getString(
            activity?.getString(R.string.sharedpref_key_radio_version),
            "1",
        )

        setVersionText(versionLabel ?: "1")
        requireBinding.clAudioProblems.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clAudioProblems, this)
            showBatteryDialog()
        }
        requireBinding.clSleepTimer.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clSleepTimer, this)
            toggleSleepTimer()
        }
        requireBinding.clRate.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clRate, this)
            openStoreListing()
        }
        requireBinding.clGDPR.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clGDPR, this)
            consentManager?.showConsentForm()
        }
        requireBinding.clPrivacyPolicy.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clPrivacyPolicy, this)
            openPrivacyPolicy()
        }
        requireBinding.clTermsAndServices.setOnClickListener {
            BounceAnimator.animateBounce(requireBinding.clTermsAndServices, this)
            openTermsOfService()
        }

        updateBatteryStatus()
    }

    /**
     * Left empty, so each row's action runs right away instead of waiting for the bounce to end.
     */
    override fun onBounceFinished() {}

    override fun onTimerSet(timeInMinutes: Int) {
        // The picker returns minutes, while the local countdown takes seconds, so 15 becomes 900
        // s; the view model gets the minutes unchanged.
        startSleepTimer(timeInMinutes * 60)
        viewModel.setSleepTimer(timeInMinutes)
    }
}
