/*
 * Wraps an AICardDialogCallback as a LiveData Observer that forwards each value to the callback.
 * Equality and hashing follow the wrapped callback.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Utils class to convert a callback into an [Observer]
 */
internal class ObserverAdapter(val function: AICardDialogCallback) : Observer<Any>, FunctionAdapter {

    /**
     * Exposes the wrapped callback so equals can compare adapters by what they wrap.
     */
    override public val functionDelegate: Function<*>
        get() = function

    /**
     * Any object that is both an Observer and a FunctionAdapter counts as equal when its delegate
     * equals this one.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    /**
     * Hashes the delegate, matching equals, so equal adapters share a hash.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    /**
     * Forwards the value unchanged; the Observer type parameter Any keeps it non-null.
     */
    override fun onChanged(value: Any) {
        this.function.invoke(value)
    }
}
