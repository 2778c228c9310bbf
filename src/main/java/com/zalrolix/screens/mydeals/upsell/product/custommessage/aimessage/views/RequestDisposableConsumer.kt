/*
 * Records the request subscription's Disposable on the manager and leaves the state alone.
 * applyState clears the reference again at state -1 or 3.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class RequestDisposableConsumer(private val manager: ChatGPTAnimationManager<*>) : Consumer<Disposable> {

    override fun accept(it: Disposable) {
        manager.requestDisposable = it
    }

}
