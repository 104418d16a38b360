/*
 * Shows the splash as a full-screen dialog: onStart launches a coroutine that sets up the white
 * window, sizes the app icon by screen density, starts staggered text animations, waits
 * splashDurationMs and then dismisses itself. The view binding is the shared state: onCreateView
 * sets it, the helpers read it with !!, and onDestroyView clears it before asking the host
 * activity to show its rating dialog.
 */
package com.seldefen.radioselsalvador

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.seldefen.radioselsalvador.animation.ScalePulseAnimator
import com.seldefen.radioselsalvador.databinding.SplashFragmentBinding
import com.seldefen.radioselsalvador.util.DisplayUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class SplashFragment : DialogFragment() {

	/**
	 * Total time on screen; every animation start delay below falls before this point.
	 */
	private val splashDurationMs = 3500L
	private val appNameDelayMs = 500L
	private val byTextDelayMs = 1000L
	private val companyDelayMs = 1500L
	private val companyFadeDelayMs = 2500L
	private val appNameStartOffset = -1000F
	private val byStartOffset = 1000F
	private val companyStartOffset = -1000F

	override fun onStart() {
		super.onStart()
        // Tied to the fragment lifecycle, so the coroutine is cancelled if the fragment is
        // destroyed early, and the finally block still attempts the dismiss.
        lifecycleScope.launch {
            setupDialogWindow()
            adjustIconSize()
            // finally present the concert
            try {
                startAnimations()
                delay(splashDurationMs)
            } finally {
                // Any exception from dismiss is logged and swallowed so the coroutine ends
                // quietly.
                try {
                    dismiss()
                } catch (any: Exception) {
                    Timber.d("Timber: couldn't dismiss splash: %s", any.message
                    )
                    Timber.e(any)
                }
            }
        }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// this allows us to populate the splash layout file
		binding = SplashFragmentBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		// The host activity must be a MainActivity, or this cast throws.
		binding = null
		(activity as MainActivity).showRatingDialogIfNeeded()
		super.onDestroyView()
	}

	// region private methods

	private fun adjustIconSize() {
		val context = activity?.applicationContext
		// Null once the fragment is detached, in which case the icon keeps its layout size.
		if (context != null) {
			// adjust the image size - controlled by ratio and density
			val pixelSize = 200
			// Scaled by the exact density: at 2.625 this gives 200 × 2.625 = 525 px.
			val imageSize = (pixelSize * DisplayUtils.getDensity(context)).toInt()
			// onCreateView runs before onStart, so binding is already set here.
			with(binding!!.ivAppIcon) {
				// adjust size on code to aid with cross platform density
				maxHeight = imageSize
				minimumHeight = imageSize
				maxWidth = imageSize
				minimumWidth = imageSize
			}
		}
	}

	private fun getBinding(): SplashFragmentBinding {
		return binding!!
	}

	private fun setupDialogWindow() {
		val window = dialog?.window
		val context = activity?.applicationContext
		// If either is missing the dialog keeps its default size and background.
		if (window != null && context != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			val color = ContextCompat.getDrawable(context, R.color.white)
			window.setBackgroundDrawable(color)
		}
	}

	/**
	 * Start the splash logo animations
	 */
	private fun startAnimations() {
		val animator = ScalePulseAnimator()
		// make steady increment in timings
		animator.showThenSpring(getBinding().tvAppName, appNameStartOffset, appNameDelayMs)
		animator.showThenSpring(getBinding().tvAppName, appNameStartOffset, appNameDelayMs)
		animator.showThenSpring(getBinding().tvBy, byStartOffset, byTextDelayMs)
		animator.showThenSpring(getBinding().tvCompanyName, companyStartOffset, companyDelayMs)
		animator.pulse(getBinding().tvCompanyName, companyFadeDelayMs)
	}

	//endregion private methods

	// region private members
	private var binding: SplashFragmentBinding? = null
	// endregion private members
}
