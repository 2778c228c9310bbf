/*
 * Collects composeDataFlow into the given Compose states through a ComposeDataCollector bound to
 * this fragment, and suspends until the flow completes or the coroutine is cancelled.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.ExtraOverlaysDetail

internal suspend fun DesignerFragment.collectComposeData(
    textState: MutableState<String>,
    subtitleState: MutableState<String>,
    detailState: MutableState<ExtraOverlaysDetail?>,
    countState: MutableState<Boolean>,
) {
    composeDataFlow.collect(ComposeDataCollector(
        textState,
        subtitleState,
        detailState,
        countState,
        this
    ))
}
