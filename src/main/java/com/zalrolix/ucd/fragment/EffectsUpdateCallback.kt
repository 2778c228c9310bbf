/*
 * Passes an effects change for the object at the given index to the view model. Assets win when
 * both flags are true, and nothing happens when both are false.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UUCDEffects

class EffectsUpdateCallback(private val updateAssets: Boolean,
                            private val fragment: UCDUniversalDesignFragment,
                            private val updatePhotos: Boolean
) : (UUCDEffects?, Int?) -> Unit {
    override fun invoke(effects: UUCDEffects?, index: Int?) {
        if (updateAssets) {
            fragment.viewModel.updateAssetObjectEffects(effects, index)
        } else if (updatePhotos) {
            fragment.viewModel.updatePhotoObjectEffects(effects, index)
        }
    }
}
