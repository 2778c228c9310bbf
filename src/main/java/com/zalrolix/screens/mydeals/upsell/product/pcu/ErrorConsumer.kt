/*
 * Error handler that accepts any Throwable and does nothing with it.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
