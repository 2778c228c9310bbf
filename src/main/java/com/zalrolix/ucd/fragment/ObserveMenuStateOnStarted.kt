/*
 * Collects menu state only while the fragment's view is STARTED, cancelling collection when it
 * stops and starting afresh each time it restarts.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun observeMenuStateOnStarted(fragment: UCDUniversalDesignFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Observe the menu state from ViewModel
        collectMenuState(fragment)
    }
}
