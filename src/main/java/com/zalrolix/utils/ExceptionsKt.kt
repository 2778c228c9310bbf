/*
 * Returns the value when non-null, otherwise throws MissingCrucialDataException carrying msg.
 */
@file:JvmName("ExceptionsKt")

package com.zalrolix.utils

@JvmOverloads
fun <T> checkCrucialData(value: T?, msg: String = ""): T {
    return value ?: throw MissingCrucialDataException(msg)
}
