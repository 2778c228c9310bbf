/*
 * Delivers a captured EditTemplateResponse to a captured callback from inside a coroutine with a
 * CoroutineScope receiver. It returns Unit once the callback returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import com.zalrolix.fpa.model.EditTemplateResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class DownloadTemplateSuccessLambda(
    @JvmField val callback: (EditTemplateResponse) -> Unit,
    @JvmField val response: EditTemplateResponse,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return DownloadTemplateSuccessLambda(callback, response, completion as Continuation<Any?>)
    }

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        // Builds a new instance for this continuation and runs its body at once with a successful
        // Unit result, so no suspension happens.
        return (create(coroutineScope, continuation) as DownloadTemplateSuccessLambda)
                .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume result is rethrown here, before the callback runs.
        result.getOrThrow()
        callback(response)
        return Unit
    }
}
