/*
 * Requests an AR code for a design and publishes the response on the view model's photo merge
 * event live data.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.repository.getARCodeResponse

class GenerateQrCodeAction(
    private val viewModel: UCDDesignViewModel,
    private val designId: String,
    private val designPath: String,
    private val width: Int?,
    private val subTemplate: UCDSubTemplate?,
    private val assetsObject: AssetsObject?,
    private val height: Int?
) {
    /**
     * Null width and height are passed through as null, while a missing item directory or
     * subtemplate caption becomes an empty string.
     */
    suspend fun execute() {
        // An empty id is sent when assetsObject or its id is null.
        viewModel.photoMergeEventLive.value = getARCodeResponse(
            viewModel.repository.currentConfigurations()?.itemDir ?: "",
            designId,
            designPath,
            width,
            height,
            subTemplate?.caption ?: "",
            assetsObject?.id?.toString() ?: ""
        )
    }
}
