/*
 * On any Throwable, puts the manager into state -1 and applies it at once; the error itself is not
 * read.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import io.reactivex.rxjava3.functions.Consumer

internal class ErrorConsumer(private val manager: ChatGPTAnimationManager<*>) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        manager.state = -1
        manager.applyState()
    }

}
