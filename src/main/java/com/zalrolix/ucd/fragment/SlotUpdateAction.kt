package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.PhotoObject

class SlotUpdateAction(private val assetMode: Boolean, private val fragment: UCDUniversalDesignFragment, private val photoMode: Boolean) : Function1<BaseUCDPhotoSlot?, Unit> {
    override fun invoke(it: BaseUCDPhotoSlot?) {

        // assetMode is checked first and wins if both flags are set. A null or mismatched slot
        // throws on the cast, but only while ucdDesignView is non-null.
        if (assetMode) {
            fragment.ucdDesignView?.run {
                val assets = it as AssetsObject
                ucdView?.bindAssets(assets)
            }
            // Binding happens on every call; only the non-data UI refresh goes through debounce.
            debounce(500) {
                nonDataUIUpdate(fragment, it)
            }
        } else if(photoMode) {
            fragment.ucdDesignView?.run {
                val photo = it as PhotoObject
                ucdView?.bindPhoto(photo, false, 4)
            }
        }

    }

}
