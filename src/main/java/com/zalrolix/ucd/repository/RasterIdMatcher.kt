/*
 * Predicates that match raster or linked-raster objects whose id equals the id of a target held as
 * an IRaster.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.LinkedRasterObject
import com.zalrolix.ucd.model.RasterObject

class RasterIdMatcher(private val target: IRaster) : (RasterObject) -> Boolean {
    /**
     * The target must really be a RasterObject, or the cast throws ClassCastException on each
     * call.
     */
    override fun invoke(raster: RasterObject): Boolean = (target as RasterObject).id == raster.id
}

class RasterIdMatcherForLinkedRaster(private val target: IRaster) : (LinkedRasterObject) -> Boolean {
    /**
     * The target must be a LinkedRasterObject, or the cast throws.
     */
    override fun invoke(linkedRaster: LinkedRasterObject): Boolean =
        (target as LinkedRasterObject).id == linkedRaster.id
}
