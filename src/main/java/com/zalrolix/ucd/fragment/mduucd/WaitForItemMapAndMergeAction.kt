/*
 * Waits for the fragment's item list to stop loading, then hides progress. Templates for the map
 * and design are merged only when loading succeeded and the item map is non-empty. Every other
 * outcome calls onDone directly.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.pelvobex.lib.network.responses.product.ProductDesign
import com.zalrolix.ucd.fragment.carousel.ItemListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class WaitForItemMapAndMergeAction(
    private val fragment: MDDesignerFragment,
    private val itemMap: LinkedHashMap<String, ProductDesign>,
    private val design: ProductDesign,
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Poll until the item list has finished loading
        while (fragment.itemListState is ItemListState.Loading) {
            delay(100)
        }

        when (fragment.itemListState) {
            is ItemListState.Success -> {
                fragment.hideProgress()
                // An empty map skips the merge and completes at once.
                if (itemMap.isNotEmpty()) {
                    // In this branch onDone is not called here; it is handed to the merge wrapped
                    // in a DelegatingClickAction.
                    val t1 = DelegatingClickAction(onDone, 7)
                    fragment.performMergeTemplateForItemMap(itemMap, design, t1)
                } else {
                    onDone()
                }

            }

            is ItemListState.Error -> {
                fragment.hideProgress()

                // An error also ends with a bare onDone call, so the caller gets the same signal
                // as after a success.
                onDone()
            }

            else -> {
                fragment.hideProgress()

                onDone()
            }
        }
    }

}
