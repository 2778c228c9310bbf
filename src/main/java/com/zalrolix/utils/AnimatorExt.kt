/*
 * Suspends a coroutine until an Animator ends or is cancelled. It returns true on end, false on
 * cancel, or null if neither happens within the timeout.
 */
package com.zalrolix.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

object AnimatorExt {
    suspend fun Animator.awaitEnd(
        timeout: Long = 1000L,
    ): Boolean? = withTimeoutOrNull(timeout) {
        // The isActive checks stop a callback that arrives after the timeout from resuming the
        // continuation a second time.
        suspendCancellableCoroutine { continuation ->
            val listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            }
            // On timeout or caller cancellation the listener is detached, so it does not outlive
            // the wait.
            continuation.invokeOnCancellation {
                this@awaitEnd.removeListener(listener)
            }
            // The animator is never started here, so unless it is already running or started by
            // the caller, the wait lasts until the timeout and returns null.
            this@awaitEnd.addListener(listener)
        }
    }

}
