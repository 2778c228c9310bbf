/*
 * Sends one photo slot to the fragment's view model as an asset-object update.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.ObjectEditMode

class UcdAssetUpdateTask(
    private val fragment: UCDUniversalDesignFragment,
    private val slot: BaseUCDPhotoSlot
) {
    fun run() {
        // The cast throws ClassCastException unless the slot is an AssetsObject.
        fragment.viewModel.updateAssetObject(slot as AssetsObject, ObjectEditMode.Update)
    }
}
