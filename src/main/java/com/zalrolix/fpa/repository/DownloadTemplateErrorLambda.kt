/*
 * Reports a failed template download from inside a coroutine with a CoroutineScope receiver. It
 * builds an EditTemplateResponse from the captured exception, passes it to the captured callback
 * and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import com.zalrolix.fpa.model.EditTemplateResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class DownloadTemplateErrorLambda(
    @JvmField val callback: (EditTemplateResponse) -> Unit,
    @JvmField val exception: Exception,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Copies the captured callback and exception into a new instance bound to the given
        // completion; the value argument is ignored.
        return DownloadTemplateErrorLambda(callback, exception, completion as Continuation<Any?>)
    }

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        return (create(coroutineScope, continuation) as DownloadTemplateErrorLambda)
                .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure handed in on resume is rethrown here, so the callback is skipped.
        result.getOrThrow()
        // Uses -1, the exception message (which may be null), "failed", false and two nulls for
        // the remaining fields.
        val response = EditTemplateResponse(-1, exception.message, "failed", false, null, null)
        callback(response)
        return Unit
    }
}
