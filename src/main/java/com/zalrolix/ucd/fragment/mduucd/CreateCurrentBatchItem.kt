/*
 * Builds one batch item for an index. It takes the design's productId as the name and its designId
 * as the ID when a design exists there, and otherwise uses the defaults.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.ucd.utils.MDUcdUtil
import com.pelvobex.lib.network.responses.product.ProductDesign

internal suspend fun MDDesignerFragment.createCurrentBatchItem(
    index: Int,
    designs: ArrayList<ProductDesign>?,
    defaultDesignName: String,
    defaultDesignId: String
) = kotlin.run {
    var designName = defaultDesignName
    var designId = defaultDesignId

    designs.run {
        // A null list gives a last index of -1, so every index keeps the defaults; with three
        // designs, index 3 does too.
        if (index <= (designs?.lastIndex ?: -1)) {
            // A null productId or designId leaves only that value at its default.
            designs?.get(index)?.productId?.let { designName = it }
            designs?.get(index)?.designId?.let { designId = it }
        }
    }

    createUucdItemWithParams(
        com.zalrolix.ucd.fragment.carousel.MDDesignerFragment.CreateUucdItemParams(
            designName,
            designId,
            MDProductJsonManager.cartSyncPending || MDUcdUtil.isSaving
        )
    )
}
