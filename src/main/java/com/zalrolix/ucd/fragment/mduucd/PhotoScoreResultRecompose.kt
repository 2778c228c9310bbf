/*
 * Collects item ids from full design data into a list that the caller owns and passes in at
 * construction. Both action branches do the same thing: they append the template's itemId when the
 * template and its id are both non-null.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign

class PhotoScoreResultRecompose(private val action: Int, private val itemIds: ArrayList<String>) :
    (ProductDesign, UCDFullData) -> Unit {
    override fun invoke(productDesign: ProductDesign, fullData: UCDFullData) {
        when (action) {
            0 -> {
                val ucdTemplate = fullData.ucdTemplate
                if (ucdTemplate != null) {
                    val itemId = ucdTemplate.itemId
                    if (itemId != null) {
                        // The list grows in place with no duplicate check, so the same id can be
                        // added more than once across calls.
                        itemIds.add(itemId)
                    }
                }
            }
            
            else -> {
                val ucdTemplate = fullData.ucdTemplate
                if (ucdTemplate != null) {
                    val itemId = ucdTemplate.itemId
                    if (itemId != null) {
                        itemIds.add(itemId)
                    }
                }
            }
        }
    }
}
