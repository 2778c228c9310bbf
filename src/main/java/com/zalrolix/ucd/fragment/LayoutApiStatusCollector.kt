/*
 * Passes every emitted layout API status straight to the fragment's back-loading refresh, keeping
 * no state between emissions.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.uistate.UCDSelectLayoutDoneApiStatus
import kotlinx.coroutines.flow.FlowCollector

/** Forwards layout API status updates to the fragment. */
internal class LayoutApiStatusCollector(
    private val fragment: UCDUniversalDesignFragment
) : FlowCollector<UCDSelectLayoutDoneApiStatus> {
    override suspend fun emit(value: UCDSelectLayoutDoneApiStatus) {
        fragment.refreshBackLoadingStatus(value)
    }
}
