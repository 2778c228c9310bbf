package com.zalrolix.ucd.view

/**
 * Defines the current touch interaction mode.
 */
internal sealed class TouchMode {
    /** No active touch interaction */
    data object None : TouchMode()

    /** Touching on a handle */
    data object TouchOnHandle : TouchMode()

    /** Moving a raster element */
    data object MovingRaster : TouchMode()

    /** Moving a text element */
    data object MovingText : TouchMode()

    /** Moving an asset element */
    data object MovingAsset : TouchMode()

    /** Swapping a photo */
    data object SwappingPhoto : TouchMode()

    /** Dragging a handle */
    data object DraggingHandle : TouchMode()

    /** Resizing text */
    data object ResizingText : TouchMode()

    /** Touch was handled by a sub-view */
    data object SubViewHandled : TouchMode()
}
