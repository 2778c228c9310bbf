/*
 * Waits for the fragment's item list to leave the loading state, then hides progress and acts on
 * the outcome. On success it merges the item map with the list using the configuration's pdp info.
 * On error it starts a new fetch and merge with the same map and callback. Any other state reports
 * an empty list to the callback.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class WaitForItemListAndMergeAction(
    val fragment: MDDesignerFragment, val itemMap: Map<String, ProductDesign>, val callback: (List<ProductDesign>) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Poll until the item list has finished loading
        while (fragment.itemListState is ItemListState.Loading) {
            // Checking every 100 ms suspends the coroutine rather than blocking the thread.
            delay(100)
        }

        when (fragment.itemListState) {
            is ItemListState.Success -> {
                fragment.hideProgress()
                fragment.mergeWithItemList(fragment.configurations?.pdpInfo, itemMap, callback)
            }

            is ItemListState.Error -> {
                fragment.hideProgress()
                // A missing product type id or design id is passed as an empty string.
                fragment.fetchItemListAndMerge(fragment.configurations?.productTypeId?.toString() ?: "",fragment.configurations?.designId?.toString() ?: "",fragment.configurations?.pdpInfo, itemMap, callback)
            }

            else -> {
                fragment.hideProgress()
                callback(emptyList())
            }
        }
    }

}
