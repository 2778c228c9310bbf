/*
 * Records the subscription as the manager's first-step handle, then resets the state to 0 and
 * applies it, which locks the fragment's inputs.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class FirstStepConsumer(private val manager: ChatGPTAnimationManager<*>) : Consumer<Disposable> {

    override fun accept(it: Disposable) {
        manager.firstStepDisposable = it
        manager.state = 0
        manager.applyState()
    }

}
