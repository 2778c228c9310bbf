/*
 * Stores the suspended state of repository.createItem: four untyped arguments, a
 * CreateUCDTemplateResponse slot, the last result and a what word. Each resume saves the value,
 * ORs Int.MIN_VALUE into what and re-enters createItem with null and this state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CreateItemState(@JvmField val repository: FPAUcdRepository, continuation: ContinuationImpl?) : ContinuationImpl(continuation) {
    @JvmField var firstArg: Any? = null
    @JvmField var secondArg: Any? = null
    @JvmField var response: CreateUCDTemplateResponse? = null
    @JvmField var thirdArg: Any? = null
    @JvmField var fourthArg: Any? = null
    @JvmField var result: Any? = null
    @JvmField var what: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // flags the state as resumed
        what = what or Int.MIN_VALUE
        // The method reference is cast to a two-argument function so it can take an untyped null
        // and this continuation.
        @Suppress("UNCHECKED_CAST")
        return (repository::createItem as (Any?, Any?) -> Any?)(null, this)
    }
}
