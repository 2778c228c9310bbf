/*
 * Applies the chosen sub-template by passing it to the repository's applySubTemplate.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDSubTemplate

internal suspend fun UCDDesignViewModel.ucdDesignUpdateSubTemplate1(subTemplate: UCDSubTemplate) {
    repository.applySubTemplate(subTemplate)
}
