/*
 * Saves each received item as the manager's response, so a later item replaces an earlier one.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import io.reactivex.rxjava3.functions.Consumer

internal class ResponseConsumer<RES : Any>(private val manager: ChatGPTAnimationManager<RES>) : Consumer<RES> {

    override fun accept(it: RES) {
        manager.response = it
    }

}
