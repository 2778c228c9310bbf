package com.zalrolix.pay.exception

/**
 * Common parent of the pay exceptions; getPayType tells subclasses apart by type.
 */
open class BasePayException : Exception {
    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(cause: Throwable) : super(cause)

    /**
     * The int argument only tells this constructor apart from the one above; it is not used.
     */
    constructor(cause: Throwable?, @Suppress("UNUSED_PARAMETER") marker: Int) : super(cause)
}
