package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.fragment.carousel.ItemListState
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

// Creates the missing items in parallel batches, retrying up to batchSize times one second apart.
internal suspend fun MDDesignerFragment.createMoreDesigner(
    scope: CoroutineScope,
    pageSize: Int,
    designs: ArrayList<ProductDesign>?,
    defaultDesignName: String,
    defaultDesignId: String
) {
    val mappingDesignIdToFullData = designFullDataMap
    try {
        val batchSize = 5
        var retries = 0

        val results = mutableListOf<CreateUCDTemplateResponse>()
        // The indexes of the designs whose items are still missing.
        val missing = (0 until pageSize).toMutableSet()

        // The batch size doubles as the retry limit, so there are at most five rounds.
        while (results.size < pageSize && retries < batchSize) {
            // Each round asks only for the designs still missing: with pageSize 6 and indexes 4
            // and 5 failed, indexes 4 and 5 again.
            val deferreds = missing.associateWith { index ->
                scope.async {
                    createCurrentBatchItem(
                        index = index,
                        designs = designs,
                        defaultDesignName = defaultDesignName,
                        defaultDesignId = defaultDesignId
                    )
                }
            }

            // Null results are dropped, and their designs stay missing for the next round.
            deferreds.forEach { (index, deferred) -> deferred.await()?.let { results += it; missing -= index } }

            if (results.size < pageSize) {
                retries++
                delay(1000L)
            }
        }

        // A partial set is discarded entirely rather than shown.
        if (results.size != pageSize) {
            setItemListState(ItemListState.Error("Failed to load all items after $batchSize retries"))
            hideProgress()
            return
        }

        // Re-map each result to its design by the returned design ID
        if (!designs.isNullOrEmpty() && designs.any { design ->
                design.designId != designs.first().designId
            }) {
            // Cleared only when the designs differ; otherwise the existing map is kept.
            mappingDesignIdToFullData.clear()
            results.forEach {
                // A missing config ID becomes the text "null" and matches no design with a real
                // ID.
                val designConfigId = it.ucdConfig?.designId.toString()

                designs.find {
                    it.designId == designConfigId
                }?.run {
                    mappingDesignIdToFullData[this] =
                        UCDFullData(it.ucdData, it.ucdConfig)
                }
            }
        }

        itemList = results
        setItemListState(ItemListState.Success(results))
        hideProgress()

    } catch (e: Exception) {
        setItemListState(ItemListState.Error("Error loading items: ${e.message}"))
        hideProgress()
    }
}
