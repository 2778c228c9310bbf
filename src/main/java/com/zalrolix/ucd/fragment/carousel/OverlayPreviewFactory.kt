package com.zalrolix.ucd.fragment.carousel

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.TextLayoutResult
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.ucd.fragment.view.overlay.OverlayInfoCarouselPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview

// Shared callback: the kind selects what is done with the target and the argument
class OverlayPreviewFactory(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any {

    /**
     * Any mismatch between kind, target type and argument type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any {
        return when (kind) {
            0 -> {
                val coordinator = target as TextSizeCoordinator
                val result = value as TextLayoutResult
                // Only layouts with a visual overflow reach the coordinator.
                if (result.hasVisualOverflow) {
                    coordinator.onTextLayout(result)
                }
                // Callbacks with no result still return Unit to satisfy the Any return type.
                Unit
            }

            1 -> {
                (target as MutableIntState).intValue = value as Int
                Unit
            }

            2 -> {
                // View factory: the context is not used, the prepared preview is returned
                value as Context
                // Kinds 2 and above both hand back the target itself.
                target as WrappingPaperPreview
            }

            else -> {
                value as Context
                target as OverlayInfoCarouselPreview
            }
        }
    }
}
