package com.zalrolix.pay.exception

/**
 * Exception thrown for all other exceptions while performing SEPA transactions.
 */
class SepaPayException : BasePayException {
    /**
     * Creates a SepaPayException with a cause.
     *
     * @param cause The exception that caused this exception.
     */
    constructor(cause: Exception) : super(cause)

    /**
     * Creates a SepaPayException with a cause that may be null.
     *
     * @param cause The cause for this exception.
     */
    constructor(cause: Throwable?) : super(cause, 0)
}
