/*
 * Holds a nullable current value and a Java-visible default string field.
 */
package com.zalrolix.instantbook

object InstantBookHelper {
    var currentValue: String? = null
    @JvmField var defaultValue = "default"
}
