/*
 * Plays a quick press-style bounce on a ConstraintLayout. The view shrinks to 90% over 30 ms, then
 * the end callback of that animator builds and starts a second 30 ms animator that scales it back
 * to 1. The shared bounceAnimator field holds that restore animator. The caller's BounceListener
 * is notified as soon as the restore starts, not when it finishes.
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

object BounceAnimator {

    interface BounceListener {
        fun onBounceFinished()
    }

    /**
     * Holds only the most recent restore animator, shared by every bounce because the object is a
     * singleton.
     */
    private var bounceAnimator: ObjectAnimator? = null

    // Shrinks the container slightly; BounceAnimatorListener restores its size afterwards.
    fun animateBounce(container: ConstraintLayout, listener: BounceListener?) {
        try {
            // Each property gets a single value, so ObjectAnimator takes the view's current scale
            // as the start; a bounce begun mid-restore shrinks from wherever the view is.
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                container,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f)
            )
            animator.setInterpolator(DecelerateInterpolator())
            animator.duration = 30
            animator.addListener(BounceAnimatorListener(container, listener))
            animator.start()
        } catch (e: Exception) {
            Timber.d("Timber: error in flip around animation")
            Timber.e(e)
        }
    }

    class BounceAnimatorListener(
        private val layout: ConstraintLayout,
        private val listener: BounceListener?
    ) :
        AnimatorListenerAdapter() {
        /**
         * Android also calls this after a cancel, so the size is restored either way.
         */
        override fun onAnimationEnd(animation: Animator) {
            bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                layout,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f)
            )
            bounceAnimator?.interpolator = AccelerateDecelerateInterpolator()
            bounceAnimator?.duration = 30
            bounceAnimator?.start()
            // Runs right after the restore starts, about 30 ms before the view is back at full
            // size.
            listener?.onBounceFinished()
        }
    }
}
