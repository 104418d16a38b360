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

    private fun springToScale(view: View, scale: Float) {
        val spring = SpringAnimation(view, DynamicAnimation.TRANSLATION_X)
        val force = SpringForce()
        val stiffness = 200F
        force.stiffness = stiffness
        spring.spring = force
        spring.setStartValue(scale)
        spring.animateToFinalPosition(0f)
    }

    fun pulse(view: View, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            val kf1 = PropertyValuesHolder.ofFloat("scaleX", pulseScale)
            val kf2 = PropertyValuesHolder.ofFloat("scaleY", pulseScale)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, kf1, kf2)
            objectAnimator.duration = pulseDuration.toLong()
            objectAnimator.repeatCount = 1
            objectAnimator.repeatMode = ValueAnimator.REVERSE
            objectAnimator.start()
        }, delay)
    }

    fun showThenSpring(v: View, scale: Float, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            v.visibility = View.VISIBLE
            springToScale(v, scale)
        }, delay)
    }
}
