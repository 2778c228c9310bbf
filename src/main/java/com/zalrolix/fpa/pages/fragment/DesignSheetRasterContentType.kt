/*
 * Maps each raster grid index to content type null; indexing first throws if out of range.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.model.RasterObject

internal class DesignSheetRasterContentType(
    private val items: List<RasterObject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
