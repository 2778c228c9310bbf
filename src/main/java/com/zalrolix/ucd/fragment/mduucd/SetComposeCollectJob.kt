/*
 * Collects the fragment's compose state flow into a collector built from the two mutable states,
 * and stays suspended while that collection runs.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.compose.runtime.MutableState

class SetComposeCollectJob(
    private val fragment: MDDesignerFragment,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>
) {
    suspend operator fun invoke() {
        fragment.composeStateFlow.collect(
            SetComposeStateCollector(firstState, secondState)
        )
    }
}
