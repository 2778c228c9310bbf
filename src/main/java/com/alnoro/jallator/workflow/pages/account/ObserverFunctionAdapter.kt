/*
 * Adapts a PaymentOrSizeFunction to a lifecycle Observer by forwarding each emitted value to the
 * function. Equality and hashing follow the wrapped function, so two adapters around the same
 * function compare equal.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(private val function: PaymentOrSizeFunction) :
    Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function


    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
