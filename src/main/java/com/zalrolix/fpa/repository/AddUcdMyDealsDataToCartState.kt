/*
 * Keeps three untyped arguments, the last result and a what word for
 * repository.addUcdMyDealsDataToCart while it is suspended. invokeSuspend records the resumed
 * value, sets the top bit of what and calls that method again with null and this state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddUcdMyDealsDataToCartState(@JvmField val repository: FPAUcdRepository, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField var firstArg: Any? = null
    @JvmField var secondArg: Any? = null
    @JvmField var thirdArg: Any? = null
    @JvmField var result: Any? = null
    @JvmField var what: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // flags the state as resumed
        what = what or Int.MIN_VALUE
        return repository.addUcdMyDealsDataToCart(null, this)
    }
}
