package com.zalrolix.pay.exception

/**
 * Exception when user cancel.
 */
class UserCanceledException : BasePayException()
