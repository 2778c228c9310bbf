/*
 * Forwards a possibly null template to the repository's updateTemplate and suspends until it
 * returns.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDTemplate

/**
 * UPDATE TEMPLATE
 */
internal suspend fun UCDDesignViewModel.updateTemplateInternal(template: UCDTemplate?) {
    repository.updateTemplate(template)
}
