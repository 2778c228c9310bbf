/*
 * Declares a coroutine body that takes a CoroutineScope receiver and yields Unit. It is built on
 * SuspendLambda with arity zero and no completion, and its create, invoke and invokeSuspend each
 * only throw NullPointerException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class AddUcdMyDealsDataToCartAndGoToShoppingCart protected constructor() : SuspendLambda(0, null),
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw NullPointerException()
    }

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        throw NullPointerException()
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        throw NullPointerException()
    }
}
