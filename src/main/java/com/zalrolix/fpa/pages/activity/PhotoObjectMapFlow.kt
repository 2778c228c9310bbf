/*
 * Acts as a cold flow: each collect call runs the upstream PhotoSelectionMapFlow through a
 * PhotoObjectMapCollector, which forwards the per-layout data to the caller's collector.
 */
package com.zalrolix.fpa.pages.activity

import com.zalrolix.ucd.model.UCDFullData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 根据选图结果，换算 photo 对应到每个 Layout 的 PhotoObject 里面。
 */
class PhotoObjectMapFlow(
    private val upstream: PhotoSelectionMapFlow,
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel,
) : Flow<List<UCDFullData?>> {
    override suspend fun collect(collector: FlowCollector<List<UCDFullData?>>) {
        upstream.collect(PhotoObjectMapCollector(collector, viewModel))
    }
}
