/*
 * Lottie failure listener that passes the animation's load error to the Rx emitter, then hides the
 * wrapper's wand animation view.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.view.View
import com.airbnb.lottie.LottieListener
import io.reactivex.rxjava3.core.ObservableEmitter

class WandAnimErrorListener(
    private val wrapperView: ChatGPTAnimWrapperView,
    private val emitter: ObservableEmitter<*>,
) : LottieListener<Throwable> {
    override fun onResult(result: Throwable?) {
        emitter.onError(result!!)
        wrapperView.wandLottie.visibility=View.INVISIBLE
    }
}
