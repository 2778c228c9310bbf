package com.zalrolix.fpa.repository

import com.zalrolix.ucd.repository.UCDTemplateRepository

object UpgradeRepository : BaseRepository() {

    suspend fun upgradeTemplate(templateId: String) {
        // Loaded only for its side effect; the result is ignored.
        UCDTemplateRepository.loadTemplate(templateId) { }
    }

    suspend fun getUpgradeResponse(
        itemId: String,
        upgradePaperUniqueId: String? = null
    ) = fetchUpsellsResponse(itemId, "upgrades", upgradePaperUniqueId)
}
