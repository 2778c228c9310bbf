package com.zalrolix.pay.exception

/**
 * Exception thrown for all other exceptions while performing PayPal payment transactions.
 */
class PayPalPayException : BasePayException {
    /**
     * @param cause The exception that caused this exception.
     */
    constructor(cause: Exception) : super(cause)

    /**
     * @param cause The cause for this exception, may be null.
     */
    constructor(cause: Throwable?) : super(cause, 0)
}
