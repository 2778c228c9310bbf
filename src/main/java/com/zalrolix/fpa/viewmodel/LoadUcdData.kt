/*
 * Rebuilds pendingUpgrades with one state per selectInfo entry, seeded from its first image's UCD
 * data, then runs InitUcdDataStateUpdate concurrently for each entry still null and suspends until
 * all finish.
 */
package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadUcdData(viewModel: SelectSizeViewModel) {
    // Clearing first keeps pendingUpgrades index-aligned with selectInfo, which the second pass
    // and the index-based functions rely on.
    viewModel.pendingUpgrades.clear()
    viewModel.uiData.selectInfo.forEachIndexed { index, selectSizeInfo ->
        val currentRecording = mutableStateOf(selectSizeInfo.images.firstOrNull()?.ucdSizeInfo?.ucdData)
        viewModel.pendingUpgrades.add(currentRecording)
    }
    // Only entries without UCD data yet are loaded, all in parallel
    viewModel.pendingUpgrades.mapIndexed { index, item ->
        if (item.value == null) {
            val sizeInfo = viewModel.uiData.selectInfo[index].images.firstOrNull()?.ucdSizeInfo?.sizeInfo
            async {
                InitUcdDataStateUpdate(item, sizeInfo).run()
            }
        } else {
            null
        }
    }.filterNotNull().awaitAll()
}
