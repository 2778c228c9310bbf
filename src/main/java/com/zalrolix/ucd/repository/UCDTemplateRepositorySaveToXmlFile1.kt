/*
 * Keeps saveToXmlFile's state between suspensions: a label, the resumed result, five argument
 * slots and a flag.
 */
package com.zalrolix.ucd.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [UCDTemplateRepository.saveToXmlFile]; resumes it with the stored result.
 */
internal class UCDTemplateRepositorySaveToXmlFile1(private val repository: UCDTemplateRepository, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    var firstArg: Any? = null
    var secondArg: Any? = null
    var thirdArg: Any? = null
    var fourthArg: Any? = null
    var fifthArg: Any? = null
    var flag: Boolean = false

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits, then calls saveToXmlFile again with
        // null, null, false and this object, so it continues from the stored state.
        this.label = this.label or Int.MIN_VALUE
        return repository.saveToXmlFile(null, null, false, this)
    }
}
