/*
 * Bridges a wand Lottie animation to an Observable. Whether the animation ends or is cancelled,
 * the wand is hidden and the emitter completes, so a chain waiting on the wand moves on either
 * way. A second onComplete after a terminal signal is ignored by RxJava's emitter.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import io.reactivex.rxjava3.core.ObservableEmitter

class WandAnimatorListener(private val wrapper: ChatGPTAnimWrapperView, private val emitter: ObservableEmitter<*>) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        wrapper.wandLottie.visibility = View.INVISIBLE
        emitter.onComplete()
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        wrapper.wandLottie.visibility = View.INVISIBLE
        emitter.onComplete()
    }

}
