/*
 * Appends a suffix to a string unless it already ends with it.
 */
@file:JvmName("StringNumberUtils")

package com.zalrolix.exp

internal fun String.withTrailing(trailing: String): String {
    if (this.endsWith(trailing)) return this
    return this + trailing
}
