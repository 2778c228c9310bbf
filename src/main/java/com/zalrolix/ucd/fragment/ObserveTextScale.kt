package com.zalrolix.ucd.fragment

import kotlinx.coroutines.flow.debounce

/**
 * Collects debounced text scale signals and fixes the text scale.
 */
suspend fun observeTextScale(fragment: UCDUniversalDesignFragment) {
    val collector = TextScaleCollector(fragment)
    // A burst of signals gives one fix, 600 ms after the last one.
    fragment.textScaleChanges
        .debounce(600)
        .collect(collector)
}
