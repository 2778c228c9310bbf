@file:JvmName("SwbBaseFragmentKt")

package com.zalrolix.swbusiness

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Collects [flow] while the lifecycle is at least [minActiveState], showing progress until a value
 * arrives. The collecting scope is cancelled once [action] has handled a value.
 */
fun <T> SwbBaseFragment.launchWithLoadingAndCollect(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    action: suspend (CoroutineScope, T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            flow
                .onStart {
                    // onStart fires at each start of collection, so progress shows again whenever
                    // the block restarts.
                    showProgress()
                }
                .collect {
                    hideProgress()
                    action.invoke(this, it)
                    // cancel() ends this repeatOnLifecycle scope, so only the first value reaches
                    // action, and coroutines that action launched in the passed scope are
                    // cancelled with it.
                    cancel()
                }
        }
    }
}

/**
 * Collects [flow] while the lifecycle is at least [minActiveState]. The collecting scope is
 * cancelled once [action] has handled a value.
 */
fun <T> SwbBaseFragment.launchWithoutLoadingAndCollect(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    action: suspend (CoroutineScope, T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            flow
                .collect {
                    action.invoke(this, it)
                    cancel()
                }
        }
    }
}

fun <T : Any> SwbBaseFragment.launchAndCollect(
    flow: () -> Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    action: (CoroutineScope, T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            // flow() is called on every start of the block, so each lifecycle re-entry collects a
            // freshly built flow.
            flow().collect {
                action.invoke(this, it)
                cancel()
            }
        }
    }
}

internal fun <T> SwbBaseFragment.launchWithCorrectLoadingAndCollect(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    action: suspend (CoroutineScope, T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            flow
                .onStart {
                    showProgress()
                }
                // hides the progress again when the flow fails
                .catch {
                    // Upstream errors are absorbed here, so no value is emitted and action does
                    // not run.
                    hideProgress()
                }
                .collect {
                    // Progress is hidden before action runs, so it is gone even if action suspends
                    // or throws.
                    hideProgress()
                    action.invoke(this, it)
                    cancel()
                }
        }
    }
}
