/*
 * Restarts observeMenuStateInnerLambda whenever the view lifecycle reaches STARTED, cancels it
 * below STARTED, and suspends until destroyed.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

private suspend fun MDDesignerFragment.observeMenuStateLambda() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        observeMenuStateInnerLambda()
    }
}
