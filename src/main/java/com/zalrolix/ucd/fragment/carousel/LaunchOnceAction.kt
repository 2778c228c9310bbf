/*
 * Runs onResult with the current results and false, then hands the isRunning flag to
 * resetRunningState inside a coroutine launched in scope.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * Ignores repeated invocations while the action is marked as running.
 */
class LaunchOnceAction(
    val onResult: ((Map<String, String>, Boolean) -> Unit)?,
    val scope: CoroutineScope,
    val isRunning: MutableState<Boolean>,
    val results: MutableState<Map<String, String>>,
) : (() -> Unit) {
    override fun invoke() {
        // The flag is set before the callback, so a call made while it is true returns without
        // calling onResult.
        if (isRunning.value) return
        isRunning.value = true
        onResult?.invoke(results.value, false)
        scope.launch {
            resetRunningState(isRunning)
        }
    }
}
