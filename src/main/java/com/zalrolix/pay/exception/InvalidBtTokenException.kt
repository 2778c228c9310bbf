package com.zalrolix.pay.exception

/**
 * Exception thrown for all tokenize failure while performing client-side Braintree SDK tokenize operations.
 */
class InvalidBtTokenException : BasePayException()
