/*
 * Collects the repository's full-data flow into the shared sink, suspending while collection
 * continues.
 */
package com.zalrolix.ucd.fragment

class UcdPdpViewModelInitCollector(
    private val viewModel: UcdPdpViewModel,
) {
    suspend fun run() {
        viewModel.templateRepository.fullDataFlow.collect(UcdPdpViewModelInitSink)
    }
}
