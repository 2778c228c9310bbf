package com.zalrolix.pay.exception

/**
 * Exception thrown when amount passed is not valid.
 */
class InvalidAmountException
/**
 * @param message     default error message
 */
    (message: String?) : BasePayException(message)
