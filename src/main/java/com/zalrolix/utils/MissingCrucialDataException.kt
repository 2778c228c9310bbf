/*
 * Exception subclass that carries only a message and no cause.
 */
package com.zalrolix.utils

class MissingCrucialDataException(message: String) : Exception(message)
