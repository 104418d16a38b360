/*
 * Animates the play/pause button when the playback status changes. The button squashes
 * horizontally to nothing in 100 ms, then PlayPauseListener grows it back over 100 ms and picks
 * its new face from the status. For PLAYING and BUFFERING the button shows a circle while it
 * grows, and the pause image or progress bar appears only when that grow-back ends, through a
 * TurnButtonListener hooked onto the shared showAnimator. STOPPED and MUTED switch to the play
 * icon at once. The two fields hold the animators of the latest call so the next call can cancel
 * them first.
 */
package com.seldefen.radioselsalvador.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.audioplayer.PlaybackStatus
import timber.log.Timber

object PlayPauseAnimator {

    private var hideAnimator: ObjectAnimator? = null
    private var showAnimator: ObjectAnimator? = null

    fun animatePlayPauseButton(
        status: PlaybackStatus?,
        playPauseButton: ImageButton,
        progressBar: View
    ) {
        try {
            // Cancelling fires onAnimationEnd, so a hide that is still running first hands off to
            // its listener, and the show animator that listener creates is then cancelled by the
            // next line.
            hideAnimator?.cancel()
            showAnimator?.cancel()
            hideAnimator = ObjectAnimator.ofFloat(playPauseButton, "scaleX", 1f, 0f)
            hideAnimator?.interpolator = DecelerateInterpolator()
            hideAnimator?.duration = 100
            hideAnimator?.addListener(PlayPauseListener(playPauseButton, status, progressBar))
            hideAnimator?.start()
        } catch (e: Exception) {
            Timber.d("Timber: could not animate play pause button")
            Timber.e(e)
        }
    }

    class PlayPauseListener(
        private val button: ImageButton,
        private val status: PlaybackStatus?,
        private val progressBar: View
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Detaches this listener so a later end or cancel on the same hide animator cannot run
            // the status switch again.
            hideAnimator?.removeAllListeners()
            showAnimator = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1f)
            showAnimator?.interpolator = AccelerateDecelerateInterpolator()
            showAnimator?.duration = 100
            showAnimator?.start()
            // A null status or any other value only grows the button back and keeps its current
            // image.
            when (status) {
                PlaybackStatus.PLAYING -> animateTurnButton(
                    button,
                    progressBar,
                    ::showPauseImage
                )
                PlaybackStatus.BUFFERING -> animateTurnButton(
                    button,
                    progressBar,
                    ::showProgressBar
                )
                PlaybackStatus.STOPPED -> showPlayImage(
                    button,
                    progressBar
                )
                PlaybackStatus.MUTED -> showPlayImage(
                    button,
                    progressBar
                )
                else -> {}
            }
        }
    }

    // Runs the callback once the show animation has finished.
    private fun animateTurnButton(
        button: ImageButton,
        progressBar: View,
        callback: (button: ImageButton, progressBar: View) -> Unit
    ) {
        try {
            // The circle stays visible during the grow-back; the callback sets the final face.
            button.setImageResource(R.drawable.ic_circle)
            // Attaching after start still works because showAnimator was started moments earlier
            // in the same end callback and is still running.
            showAnimator?.addListener(TurnButtonListener(callback, button, progressBar))
        } catch (e: Exception) {
            Timber.d("Timber: could not do turn button animation")
            Timber.e(e)
        }
    }

    class TurnButtonListener(
        private val callback: (button: ImageButton, progressBar: View) -> Unit, private val button: ImageButton,
        private val progressBar: View
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            callback(button, progressBar)
            // Clears listeners so this callback runs only once for this show animator.
            showAnimator?.removeAllListeners()
        }
    }

    private fun showPauseImage(button: ImageButton, progressBar: View) {
        Timber.d("Timber: animation: showing pause image")
        hideProgressBar(progressBar, button)
        // The cast assumes this resource inflates to an AnimatedVectorDrawable, which is then
        // started.
        button.setImageResource(R.drawable.animation_circle_pause)
        (button.drawable as AnimatedVectorDrawable).start()
    }

    private fun showPlayImage(button: ImageButton, progressBar: View) {
        Timber.d("Timber: animation: showing play image")
        hideProgressBar(progressBar, button)
        button.setImageResource(R.drawable.ic_play)
    }

    private fun showProgressBar(button: ImageButton, progressBar: View) {
        Timber.d("Timber: animation: showing progress bar")
        // The button stays GONE until showPauseImage or showPlayImage calls hideProgressBar.
        button.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar(progressBar: View, button: ImageButton) {
        Timber.d("Timber: animation: hiding progress bar")
        progressBar.visibility = View.GONE
        button.visibility = View.VISIBLE
    }
}
