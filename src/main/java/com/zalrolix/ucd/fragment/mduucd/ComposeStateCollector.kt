/*
 * Copies each emitted UpdateComposeData into two Compose states: a non-null label replaces the
 * title, a non-null enabled value replaces the flag, and null fields keep the current value.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ComposeStateCollector(
    private val titleState: MutableState<String>,
    private val flagState: MutableState<Boolean>,
) : FlowCollector<UpdateComposeData> {
    override suspend fun emit(value: UpdateComposeData) {
        value.label.let { title ->
            title?.let {
                titleState.value = it
            }
        }
        value.enabled.let { enabled ->
            enabled?.let {
                flagState.value = it
            }
        }
    }
}
