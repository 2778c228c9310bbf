/*
 * Open base exception, built with or without a nullable message; FPAPromoCodeException extends it.
 */
package com.zalrolix.fpa.api

open class FPAApiException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
}
