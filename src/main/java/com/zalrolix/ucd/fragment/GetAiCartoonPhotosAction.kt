/*
 * Fetches AI cartoon photos for the current item id, empty when unknown, and replaces the selected
 * photos only on a successful result.
 */
package com.zalrolix.ucd.fragment

class GetAiCartoonPhotosAction(
    private val viewModel: UCDDesignViewModel
) {
    suspend fun execute() {
        val result = viewModel.repository.getAiCartoonPhotos(
            viewModel.fullDataFlow.value?.ucdConfigurations?.itemId.orEmpty()
        )

        if (result != null && result.success) {
            viewModel.selectedPhotos = result.photos
        }
    }
}
