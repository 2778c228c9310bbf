/*
 * Holds the suspended state of repository.addUcdMyDealsDataToCartForAddAnother: an activity, a
 * saved value, the last result and a what word. On resume it stores the value, sets the top bit of
 * what and re-enters that method with null and this state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import android.app.Activity
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddUcdMyDealsDataToCartForAddAnotherState(@JvmField val repository: FPAUcdRepository, continuation: ContinuationImpl?) : ContinuationImpl(continuation) {
    @JvmField var activity: Activity? = null
    @JvmField var savedValue: Any? = null
    @JvmField var result: Any? = null
    /**
     * Int.MIN_VALUE is only the sign bit, so OR-ing it in leaves the lower bits of what unchanged.
     */
    @JvmField var what: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // flags the state as resumed
        what = what or Int.MIN_VALUE
        return repository.addUcdMyDealsDataToCartForAddAnother(null, this)
    }
}
