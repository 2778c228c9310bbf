/*
 * Holds one process-wide mutable map with untyped keys and values, exposed as a static Java field.
 */
package com.zalrolix.utils

object AddCopyCartUtils {

    @JvmField
    val copiedItems = mutableMapOf<Any, Any>()
}
