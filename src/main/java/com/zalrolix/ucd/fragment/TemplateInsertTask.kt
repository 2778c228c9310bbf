/*
 * Stores a template and its configurations in the repository under the given id, and hands along
 * the photo-holder callback.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpa.pages.activity.SelectPhotoHolderCallback
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

class TemplateInsertTask(
    private val viewModel: UCDDesignViewModel,
    private val templateId: String,
    private val template: UCDTemplate,
    private val configurations: UCDConfigurations,
    private val callback: SelectPhotoHolderCallback
) {
    /**
     * Returns nothing itself; it suspends until insertTemplateAndConfig completes, and the
     * callback is passed through unchanged.
     */
    suspend operator fun invoke() {
        viewModel.repository.insertTemplateAndConfig(
            templateId = templateId,
            template = template,
            configuration = configurations,
            callback = callback
        )
    }
}
