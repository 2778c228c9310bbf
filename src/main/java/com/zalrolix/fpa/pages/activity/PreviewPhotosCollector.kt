package com.zalrolix.fpa.pages.activity

import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that drops the null entries of each received list
 * and emits the rest into the [viewModel.previewPhotosFlow].
 */
class PreviewPhotosCollector(
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel
) : FlowCollector<List<UCDFullData?>> {
    /**
     * Each received list is forwarded as a whole, so an empty list is emitted too instead of being
     * skipped.
     */
    override suspend fun emit(value: List<UCDFullData?>) {
        val filteredList = value.filterNotNull()
        viewModel.previewPhotosFlow.emit(filteredList)
    }
}
