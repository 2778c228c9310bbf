/*
 * Duplicates an asset's photo through the repository, applies the copy as an update to the asset
 * object, and then calls onDone.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode

suspend fun UCDDesignViewModel.addLogoToAnotherSide(currentAsset: AssetsObject?, onDone: () -> Unit) {
    val res = repository.duplicatePhoto(currentAsset)
    val newAsset = currentAsset?.run {
        copy(
            file = res.fname,
            signedUrl = if (cutOutBg == 1 && res.cutBgUrl != null) {
                res.cutBgUrl
            } else {
                signedUrl
            }
        )
    }
    updateAssetObject(newAsset, ObjectEditMode.Update)
    onDone()
}
