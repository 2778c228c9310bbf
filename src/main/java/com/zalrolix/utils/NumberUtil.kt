/*
 * Extension that maps a null Double to 0.0 and leaves other values unchanged.
 */
package com.zalrolix.utils

object NumberUtil {
    fun Double?.toDoubleOrZero() = this ?: 0.0
}
