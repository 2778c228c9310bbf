/*
 * Animates a banner's height. On each frame it takes the animator's current Int, makes it the
 * fragment's bannerView layout height, and requests a new layout pass so the height change is
 * measured and drawn.
 */
package com.zalrolix.ucd.fragment.carousel

import android.animation.ValueAnimator

class BannerHeightAnimatorListener(private val kind: Int, private val fragment: MDDesignerFragment) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // The animator must produce Int values (for example from ValueAnimator.ofInt), or
                // this cast throws ClassCastException; the else branch below relies on the same
                // rule.
                val value: Int = animation.animatedValue as Int
                fragment.bannerView.layoutParams.height = value
                fragment.bannerView.requestLayout()
            }

            else -> {

                val value: Int = animation.animatedValue as Int
                fragment.bannerView.layoutParams.height = value
                fragment.bannerView.requestLayout()
            }
        }
    }
}
