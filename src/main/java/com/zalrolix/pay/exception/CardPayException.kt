package com.zalrolix.pay.exception

/**
 * Exception thrown for all other exceptions while performing card payment transactions.
 */
class CardPayException : BasePayException {
    /**
     * Creates a CardPayException with a cause.
     *
     * @param cause The exception that caused this exception.
     */
    constructor(cause: Throwable) : super(cause)

    /**
     * Creates a CardPayException with a cause that may be null.
     *
     * @param cause       The cause for this exception.
     */
    constructor(cause: Throwable?, @Suppress("UNUSED_PARAMETER") marker: Int) : super(cause, 0)
}
