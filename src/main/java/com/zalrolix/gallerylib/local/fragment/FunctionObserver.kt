/*
 * Wraps a lambda as an Observer that calls it with each changed value; two wrappers of the same
 * lambda count as equal.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: Any?.() -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)

    override fun equals(other: Any?): Boolean =
        other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
