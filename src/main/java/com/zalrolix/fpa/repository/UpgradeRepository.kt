/*
 * Holds upgrade calls: re-initializing a template by id, and fetching an item's upsells of the
 * upgrades type.
 */
package com.zalrolix.fpa.repository

import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.initTemplate

object UpgradeRepository : BaseRepository() {

    suspend fun upgradeTemplate(templateId: String) {
        // The completion callback is empty, so the caller knows the work is done only when this
        // call returns.
        UCDTemplateRepository.initTemplate(templateId, false) { }
    }

    suspend fun getUpgradeResponse(
        itemId: String,
        upgradePaperUniqueId: String? = null
    ) = fetchUpsellsResponse(itemId, "upgrades", upgradePaperUniqueId)
}
