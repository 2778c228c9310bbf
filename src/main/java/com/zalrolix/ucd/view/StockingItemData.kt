package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.Raster

/**
 * Data class for stocking items
 * @property position The position index
 * @property raster The raster to display, or null
 */
data class StockingItemData(
    val position: Int,
    val raster: Raster?
)
