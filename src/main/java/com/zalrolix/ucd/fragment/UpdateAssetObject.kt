/*
 * Forwards an asset object change, together with its edit mode and refresh flag, to the template
 * repository.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun updateAssetObjectInternal(viewModel: UCDDesignViewModel, assetObject: AssetsObject?, editMode: ObjectEditMode, refresh: Boolean) {
    UCDTemplateRepository.updateAssetObject(assetObject, editMode, refresh)
    if (editMode == ObjectEditMode.Delete) {
    }
}
