package com.zalrolix.fpa.pages.fragment

/**
 * Which edit sheet of the designer is open. The sheet content is picked by ordinal: poster size,
 * orientation, options (the rasters), background colour, wall art options.
 */
enum class EditSelectType {
    Size,
    Orientation,
    Raster,
    Color,
    ExtraOverlay;

    companion object {
        /** The same sheets under the names the sheet buttons and the selection callback use. */
        @JvmField val RasterSelect = Raster
        @JvmField val ColorSelect = Color
        @JvmField val WallArtOption = ExtraOverlay
        @JvmField val RASTER = Raster
        @JvmField val COLOR = Color
        @JvmField val TEXT = Orientation
    }
}
