/*
 * Models a request's progress as Start, Complete with an untyped result, or Error holding the
 * exception.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

sealed class RequestState() {
    object Start : RequestState()
    class Complete(
        val value: Any?
    ) : RequestState()
    class Error(
        e: Exception,
    ) : RequestState() {
        val exception: Exception = e
    }
}
