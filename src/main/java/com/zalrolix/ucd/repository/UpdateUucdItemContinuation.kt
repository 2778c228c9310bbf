/*
 * Holds what a resumed coroutine step hands back: the delivered result, and a label whose sign bit
 * is set on every resume.
 */
package com.zalrolix.ucd.repository

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class UpdateUucdItemContinuation : ContinuationImpl(null) {
  var result: kotlin.Result<Any?>? = null
  var label: Int = 0

  override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Int.MIN_VALUE
    // The resumed call is not available here
    throw NullPointerException()
  }
}
