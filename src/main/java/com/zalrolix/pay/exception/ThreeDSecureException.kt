package com.zalrolix.pay.exception

/**
 * Exception for 3D-Secure payment failures.
 */
class ThreeDSecureException
/**
 * @param cause The cause for the exception.
 */
    (cause: Exception) : BasePayException(cause)
