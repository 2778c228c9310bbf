package com.zalrolix.pay.exception

/**
 * Exception thrown for all other exceptions while performing Venmo payment transactions.
 */
class VenmoPayException : BasePayException {
    /**
     * Creates a VenmoPayException with a cause.
     *
     * @param cause The exception that caused this exception.
     */
    constructor(cause: Exception) : super(cause)

    /**
     * Creates a VenmoPayException with a cause that may be null.
     *
     * @param cause       The cause for this exception.
     */
    constructor(cause: Throwable?) : super(cause, 0)
}
