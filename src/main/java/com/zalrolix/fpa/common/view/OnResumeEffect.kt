/*
 * Calls a callback each time the given lifecycle owner reaches ON_RESUME, with an observer
 * registered while this effect is in composition and removed on disposal.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun OnResumeEffect(
    lifecycleOwner: LifecycleOwner,
    onResume: () -> Unit,
) {
    // The observer always calls the latest onResume without re-registering; only a new
    // lifecycleOwner restarts the effect.
    val currentOnResume by rememberUpdatedState(onResume)
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                currentOnResume()
            }
        }

        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
