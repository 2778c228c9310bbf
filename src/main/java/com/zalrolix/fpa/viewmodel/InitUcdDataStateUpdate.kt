/*
 * Puts a UCD template resized from the current size to a new size into a Compose state. The state
 * is set to null when there is no size info or the resize throws.
 */
package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.MutableState
import com.zalrolix.fpa.model.SizeInfo
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

class InitUcdDataStateUpdate(
    private val state: MutableState<UCDFullData?>,
    private val info: SizeInfo?,
) {
    suspend fun run() {
        val info = info
        if (info == null) {
            state.value = null
            return
        }
        // A failed resize is not passed to the caller; it shows up only as a null state value.
        val result = runCatching {
            UCDTemplateRepository.changeTemplateSize(
                info.currentSize,
                info.newSize,
            )
        }
        state.value = result.getOrNull()
    }
}
