package com.alnoro.jallator.workflow.pages.home.tabs

import androidx.compose.ui.text.TextLayoutResult
import com.zalrolix.fpa.composeview.TextSizeCoordinator

internal class TextLayoutCallback(
    private val coordinator: TextSizeCoordinator,
    private val index: Int
) : Function1<TextLayoutResult, Unit> {
    /**
     * Both branches do the same thing: the coordinator only receives results for which hasVisualOverflow is
     * true.
     */
    override operator fun invoke(result: TextLayoutResult) {
        when (index) {
            0 -> if (result.hasVisualOverflow) {
                coordinator.onTextLayout(result)
            }

            else -> if (result.hasVisualOverflow) {
                coordinator.onTextLayout(result)
            }
        }
    }
}
