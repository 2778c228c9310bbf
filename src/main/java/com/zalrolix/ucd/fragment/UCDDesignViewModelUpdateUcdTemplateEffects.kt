/*
 * Hands the nullable effects and template id, unchecked, to the repository package's
 * updateUcdTemplateEffects and suspends until it finishes.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.repository.updateUcdTemplateEffects

/**
 * UPDATE UCD TEMPLATE EFFECTS
 */
internal suspend fun UCDDesignViewModel.updateUcdTemplateEffectsInternal(
    updateEffect: UUCDEffects?, templateId: Int?
) {
    updateUcdTemplateEffects(updateEffect, templateId)
}
