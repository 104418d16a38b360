/*
 * Schedules delayed effects on the main thread. pulse grows a view to 1.4x over 400 ms and
 * reverses back. showThenSpring makes a view visible, then springs its horizontal translation from
 * an offset to 0. Each call posts to a new main-looper Handler, so the delay counts from the call.
 */
package com.seldefen.radioselsalvador.animation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class ScalePulseAnimator {
    private val pulseScale: Float = 1.4f
    private val pulseDuration: Int = 400

    private fun springFromOffset(view: View, startOffset: Float) {
        val spring = SpringAnimation(view, DynamicAnimation.TRANSLATION_X)
        val force = SpringForce()
        force.stiffness = SpringForce.STIFFNESS_LOW
        spring.spring = force
        // Translation is in pixels: an offset of -200f starts the view 200 px left of its layout
        // position, and low stiffness lets it settle slowly to 0.
        spring.setStartValue(startOffset)
        spring.animateToFinalPosition(0f)
    }

    fun pulse(view: View, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            // A single target value means the scale starts from the view's current value.
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", pulseScale)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", pulseScale)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
            objectAnimator.duration = pulseDuration.toLong()
            // One repeat in REVERSE mode plays forward then backward, 800 ms in total, ending at
            // the starting scale.
            objectAnimator.repeatCount = 1
            objectAnimator.repeatMode = ValueAnimator.REVERSE
            objectAnimator.start()
        }, delay)
    }

    fun showThenSpring(view: View, startOffset: Float, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            view.visibility = View.VISIBLE
            springFromOffset(view, startOffset)
        }, delay)
    }
}
