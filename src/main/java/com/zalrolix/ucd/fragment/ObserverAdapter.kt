package com.zalrolix.ucd.fragment

import androidx.lifecycle.Observer

class ObserverAdapter<T>(
    private val function: (T?) -> Unit
) : Observer<T?> {
    override fun onChanged(value: T?) {
        function(value)
    }

    // Adapters wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        return other is ObserverAdapter<*> && function == other.function
    }

    /**
     * Hashes the wrapped function so that equal adapters always share a hash code.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
