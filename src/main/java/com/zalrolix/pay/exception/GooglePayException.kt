package com.zalrolix.pay.exception

/**
 * GooglePayException that is thrown when requesting a Google Pay payment.
 */
class GooglePayException
/**
 * @param cause   exception that caused this exception.
 */
    (cause: Exception) : BasePayException(cause)
