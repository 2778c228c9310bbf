package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import kotlinx.coroutines.delay

/**
 * Waits briefly, then finds and selects the given asset in the fragment.
 * @param asset The asset to select.
 */
suspend fun applyUrlToAssetAfterDelay(fragment: UCDUniversalDesignFragment, asset: AssetsObject) {
    // Short pause before selecting the asset
    delay(300)

    // The delay can be cancelled, so cancelling the caller during the pause skips the selection.
    fragment.findAndSelectAsset(asset)
}
