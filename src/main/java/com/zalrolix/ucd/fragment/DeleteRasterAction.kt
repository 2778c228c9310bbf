/*
 * Removes one raster through the view model's repository, suspending until the deletion call
 * returns.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.IRaster

class DeleteRasterAction(
    private val viewModel: UCDDesignViewModel,
    private val raster: IRaster
) {
    suspend fun execute() {
        viewModel.repository.deleteRaster(raster)
    }
}
