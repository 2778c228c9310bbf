/*
 * Wraps a one-argument lambda as an Observer whose equals and hashCode follow the wrapped lambda,
 * so two adapters around the same lambda are equal.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * 把 (Any?) -> Unit 函数包装成 Observer，equals/hashCode 以被包装的函数为准
 */
class ObserverFunctionAdapter(private val function: (Any?)->Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Only another Observer that is also a FunctionAdapter can be equal, compared by its
        // delegate.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
