/*
 * Awaits each queued suspend task in order, copies every designItemMap entry into map (overwriting
 * equal keys), then calls updateItems; updateItems also runs when an Exception is thrown.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign

private suspend fun MDDesignerFragment.mergeItemMapLoop(
    templateList: ArrayList<suspend () -> Unit>,
    designItemMap: LinkedHashMap<ProductDesign, UCDFullData?>,
    map: LinkedHashMap<ProductDesign, UCDFullData?>,
    updateItems: () -> Unit
) {
    try {
        templateList.forEach { template ->
            template.invoke()
        }
        if (hasSwiped.not()) {
            // Compared before the copy below, and once true it stays true.
            hasSwiped = designItemMap.size == map.size
        }
        designItemMap.entries.forEach {
            map[it.key] = it.value
        }
        updateItems()
    } catch (exception: Exception) {
        updateItems()
        exception.printStackTrace()
    }
}
