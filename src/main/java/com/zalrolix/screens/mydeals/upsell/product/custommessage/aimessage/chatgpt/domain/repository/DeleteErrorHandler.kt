/*
 * Error consumer for the delete-all subscription that does nothing, so deletion errors are
 * dropped.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

import io.reactivex.rxjava3.functions.Consumer

internal object DeleteErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
