package com.zalrolix.ucd.fragment

/**
 * Observe layout API completion status.
 */
suspend fun collectLayoutApiStatus(fragment: UCDUniversalDesignFragment) {
    val collector = LayoutApiStatusCollector(fragment)
    // Suspends until the flow completes or the caller is cancelled, regardless of lifecycle.
    fragment.viewModel.layoutApiStatus.collect(collector)
}
