package com.alnoro.wrenda.commonlibrary.tools.device

import android.graphics.Rect
import androidx.window.layout.FoldingFeature

/**
 * A display with no fold reports Rigid, never Unknown; Unknown only precedes the first layout
 * info.
 */
sealed class FoldableState {
    /**
     * Initial state before any window layout info has been received.
     */
    object Unknown : FoldableState()
    /**
     * State when no folding feature is reported.
     */
    object Rigid : FoldableState()
    /**
     * State when a folding feature is reported but does not separate the display.
     */
    object Unfolded : FoldableState()
    /**
     * State when a folding feature separates the display,
     * with its orientation, occlusion type and bounds.
     */
    data class Separating(
        val orientation: FoldingFeature.Orientation,
        val occlusionType: FoldingFeature.OcclusionType,
        val foldBounds: Rect
    ) : FoldableState()
}
