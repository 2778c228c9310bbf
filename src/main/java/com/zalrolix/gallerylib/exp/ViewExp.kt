/*
 * Scales a view about its centre, either at once or by animation. The work waits until just before
 * the view's next draw, so width and height are laid out when the pivot is set.
 */
package com.zalrolix.gallerylib.exp

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.view.OneShotPreDrawListener

fun View.setScale(scale: Float) {
    OneShotPreDrawListener.add(this, Runnable {
        this.pivotX = width / 2f
        this.pivotY = height / 2f
        scaleX = scale
        scaleY = scale
    })
}
fun View.setScaleWithAnimation(scale: Float) {
    OneShotPreDrawListener.add(this, Runnable {
        this.pivotX = this.width / 2f
        this.pivotY = this.height / 2f
        // With a single value, each animator runs from the view's current scale to the target, and
        // both axes play together.
        val scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, scale)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, scale)
        val animSet = AnimatorSet().apply {
            this.playTogether(scaleXAnimator, scaleYAnimator)
        }
        animSet.start()
    })
}
