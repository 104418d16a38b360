/*
 * Flips a ConstraintLayout by collapsing its vertical scale from 1 to 0 while narrowing it to 0.9,
 * over 200 ms. FlipAnimatorListener then expands it back to full size over another 200 ms, and the
 * shared flipAnimator field holds that second animator. The caller's FlipListener is notified as
 * the expand starts.
 */
package com.seldefen.radioselsalvador.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import timber.log.Timber

object ViewFlipAnimator {

    interface FlipListener {
        fun onFlipFinished()
    }

    private var flipAnimator: ObjectAnimator? = null

    // Collapses the container vertically; FlipAnimatorListener expands it again afterwards.
    fun flipAround(container: ConstraintLayout, flipAnimationListener: FlipListener) {
        try {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                container,
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 0.9f)
            )
            animator.setInterpolator(DecelerateInterpolator())
            animator.duration = 200
            animator.addListener(FlipAnimatorListener(container, flipAnimationListener))
            animator.start()
        } catch (e: Exception) {
            Timber.d("Timber: error in flip around animation")
            Timber.e(e)
        }
    }

    class FlipAnimatorListener(
        private val layout: ConstraintLayout,
        private val listener: FlipListener
    ) :
        AnimatorListenerAdapter() {
        /**
         * Android also calls this after a cancel, so the expand still runs.
         */
        override fun onAnimationEnd(animation: Animator) {
            flipAnimator = ObjectAnimator.ofPropertyValuesHolder(
                layout,
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f)
            )
            flipAnimator?.interpolator = AccelerateDecelerateInterpolator()
            flipAnimator?.duration = 200
            flipAnimator?.start()
            // At this point scaleY is still about 0, so content the caller swaps here is revealed
            // as the view opens.
            listener.onFlipFinished()
        }
    }
}
