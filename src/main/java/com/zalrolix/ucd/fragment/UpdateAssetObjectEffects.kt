/*
 * Passes effects for an asset object, identified by a possibly null id, straight to the template
 * repository.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.repository.UCDTemplateRepository

private suspend fun updateAssetObjectEffects(
    viewModel: UCDDesignViewModel,
    effects: UUCDEffects,
    objectId: Int?
): Unit {
    UCDTemplateRepository.updateAssetObjectEffects(effects, objectId)
}
