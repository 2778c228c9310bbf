/*
 * Exception that carries only a message, with no cause or extra fields.
 */
package com.zalrolix.utils

class BackendException(message: String) : Exception(message)
