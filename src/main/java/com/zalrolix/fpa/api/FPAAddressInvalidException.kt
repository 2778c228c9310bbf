/*
 * Exception subclass whose only state is the nullable message handed to Exception.
 */
package com.zalrolix.fpa.api

class FPAAddressInvalidException(message: String?) : Exception(message)
