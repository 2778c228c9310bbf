/*
 * Asks the view model whether the template with the stored id is already downloaded.
 */
package com.zalrolix.ucd.fragment

class TemplateDownloadCheck(
    private val viewModel: UCDDesignViewModel,
    private val templateId: String
) {
    suspend operator fun invoke(): Boolean = viewModel.isTemplateDownloaded(templateId)
}
