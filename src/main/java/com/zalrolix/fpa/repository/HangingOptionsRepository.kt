/*
 * Returns the hanging_options upsells of an item for the given hang type.
 */
package com.zalrolix.fpa.repository

import com.zalrolix.fpa.model.FPACommonResponse
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.UpsellOptionResponse

class HangingOptionsRepository : BaseRepository() {
    suspend fun getHangingOptionsUpsells(itemId: String, hangType: String): List<CommonUpsellItem>? {
        // A response of another type throws ClassCastException; null data gives null.
        return ((fetchUpsellsResponse(itemId, "hanging_options", upsellName = hangType) as FPACommonResponse<*>).data as UpsellOptionResponse?)?.upsells
    }
}
