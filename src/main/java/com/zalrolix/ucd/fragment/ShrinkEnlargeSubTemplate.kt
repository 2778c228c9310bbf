/*
 * Rescales photo slots through shrinkEnlargePhotoSlots, either on every page or only on the
 * current one, then saves the rebuilt template to the repository. Pages with id 0 or 1 are treated
 * as cover pages and are left unchanged.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun shrinkEnlargeSubTemplateInternal(template: UCDSubTemplate?, viewModel: UCDDesignViewModel, allPage: Boolean) {
    // An explicitly passed template's id wins; otherwise the view model's current sub-template id
    // is used.
    val currentSubTemplateId = template?.id ?: viewModel.uiState.value.currentSubTemplate

    val fullData = UCDTemplateRepository.fullDataFlow.value
    var nTemplate = fullData?.ucdTemplate

    if (allPage) {
        nTemplate = nTemplate?.copy(subTemplates = nTemplate.subTemplates?.map {
            if (it.id != 0 && it.id != 1) {
                // In the all-pages branch, a null result keeps the page's existing photo objects.
                val photoObjects = nTemplate.shrinkEnlargePhotoSlots(it, UCDTemplateRepository.fullDataFlow.value?.ucdConfigurations)
                if (photoObjects != null) {
                    it.copy(photoObjects = photoObjects)
                } else it
            } else {
                // skip cover
                it
            }
        })
    } else {
        // In single-page mode a cover page logs a warning and returns before anything is saved.
        if (currentSubTemplateId == 0 || currentSubTemplateId == 1) {
            Log.w("UCDTemplateRepository", " cover don't support shrink enlarge")
            return
        } else {
            // The first page whose id matches is the only one rebuilt; every other page is kept as
            // it is.
            val currentPage = nTemplate?.subTemplates?.filter { it.id == currentSubTemplateId }?.getOrNull(0)
            nTemplate = nTemplate?.copy(subTemplates = nTemplate.subTemplates?.map {
                if (it.id == currentPage?.id) {
                    it.copy(photoObjects = nTemplate.shrinkEnlargePhotoSlots(it, UCDTemplateRepository.fullDataFlow.value?.ucdConfigurations))
                } else it
            })
        }
    }

    UCDTemplateRepository.saveTemplate(nTemplate, true)
}
