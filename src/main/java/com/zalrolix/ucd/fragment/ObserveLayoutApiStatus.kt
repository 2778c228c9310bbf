package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Observe layout API completion status while the view is started.
 */
suspend fun observeLayoutApiStatus(fragment: UCDUniversalDesignFragment) {
    // Collection is cancelled below STARTED and restarts with a fresh collector on each start.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val collector = LayoutApiStatusCollector(fragment)
        fragment.viewModel.layoutApiStatus.collect(collector)
    }
}
