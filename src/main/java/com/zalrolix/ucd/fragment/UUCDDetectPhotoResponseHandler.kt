/*
 * Handles the photo-detection reply for one asset. It always hides progress and marks detection
 * done first, even for a null reply. It then scales the reply's smallest text height from the
 * thumbnail height to the asset height. When the result falls under minHeight, it shows a warning
 * whose title, message and button text come from the reply, or from default resources when those
 * are null.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UUCDDetectPhotoResponse
import com.zalrolix.ucd.utils.UcdDialogFactory

/**
 * Warns the user when the text detected in a photo is too small once scaled to the asset height.
 */
class UUCDDetectPhotoResponseHandler(val fragment: UCDUniversalDesignFragment, val asset: AssetsObject, val minHeight: Double): (UUCDDetectPhotoResponse?) -> Unit {
    override fun invoke(response: UUCDDetectPhotoResponse?) {
        fragment.hideProgress()
        fragment.uucdDetectionDone = true
        // A reply with zero or negative text or thumbnail height is ignored and shows no warning.
        if (response != null && response.minTextHeight > 0 && response.thumbHeight > 0) {
            // A null asset height gives zero, so any positive minHeight triggers the warning.
            val minTextHeightPx = response.minTextHeight / response.thumbHeight * (asset.h ?: 0.0)
            if (minTextHeightPx < minHeight) {
                UcdDialogFactory.showNormalDialog(
                    fragment.requireActivity(),
                    response.alertTitle ?: ResHelper.getString(R.string.DLG_TITLE_WARNING),
                    response.alertMessage ?: ResHelper.getString(R.string.uucd_small_text),
                    showNoThanks = false,
                    txtYes = response.alertBtn ?: ResHelper.getString(R.string.TXT_OK)
                )
            }
        }
    }
}
