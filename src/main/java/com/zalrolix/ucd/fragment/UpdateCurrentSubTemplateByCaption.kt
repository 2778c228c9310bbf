/*
 * Makes the same call as UpdateCurrentSubTemplate, so any nonzero isFacebook value passes true to
 * updateCurrentSubTemplate.
 */
package com.zalrolix.ucd.fragment

class UpdateCurrentSubTemplateByCaption(
    private val viewModel: UCDDesignViewModel,
    private val isFacebook: Int
) {
    suspend fun run() {
        viewModel.repository.updateCurrentSubTemplate(isFacebook != 0)
    }
}
