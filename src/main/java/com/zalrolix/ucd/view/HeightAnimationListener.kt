/*
 * Applies each value from the panel's height animator to the background panel clBg, and shrinks
 * the whole UCDEditTextView by the same amount, down to a floor set by pendingFocusIndex.
 */
package com.zalrolix.ucd.view

import android.animation.ValueAnimator
import kotlin.math.max

class HeightAnimationListener(val textView: UCDEditTextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // 动态改变背景底纹高度
        val value = valueAnimator.animatedValue as Int
        val b = textView
        val pannelView = b.binding.clBg
        val params = pannelView.layoutParams
        params.height = value
        pannelView.layoutParams = params

        // 更新 UCDEditTextView 高度
        val viewParams = b.layoutParams
        val v = b.savedHeight
        // With savedHeight 1000, pendingSelectionIndex 400, pendingFocusIndex 200 and value 300,
        // max(900, 800) gives 900; the view stops shrinking at 800 while clBg keeps going to 0.
        viewParams.height = max(v - (b.pendingSelectionIndex - value), v - b.pendingFocusIndex)
        b.layoutParams = viewParams
    }
}
