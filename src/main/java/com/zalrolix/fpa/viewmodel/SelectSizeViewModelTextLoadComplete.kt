package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.TextObject
import kotlinx.coroutines.withContext

suspend fun SelectSizeViewModel.textLoadComplete(index: Int, text: TextObject) {
    // Runs applyTextLoad on ioDispatcher, and the caller suspends until it finishes.
    withContext(ioDispatcher) {
        applyTextLoad(this@textLoadComplete, index, text)
    }
}
