/*
 * Stores in loadJob a lazy coroutine that runs launchClear for this view, the pressed view and the
 * event once the job is started.
 */
package com.zalrolix.ucd.view

import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal fun BaseUCDView.calculateResult(
    scope: CoroutineScope,
    downView: View,
    event: MotionEvent
) {
    // started later by whoever holds the job
    loadJob = scope.launch(start = CoroutineStart.LAZY) {
        launchClear(this@calculateResult, downView, event)
    }
}
