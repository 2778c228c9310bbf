package com.zalrolix.pay.exception

/**
 * Exception thrown for all other exceptions while performing local payment transactions.
 */
open class LocalPaymentException : BasePayException {
    /**
     * Creates a LocalPaymentException with a cause.
     *
     * @param cause The exception that caused this exception.
     */
    constructor(cause: Exception) : super(cause)

    /**
     * Creates a LocalPaymentException with a cause that may be null.
     *
     * @param cause       The cause for this exception.
     */
    constructor(cause: Throwable?) : super(cause, 0)
}
