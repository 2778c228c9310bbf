/*
 * Receives results from UCDDesignFragment's flows and applies each one to that fragment, picking
 * the branch by a fixed mode. Mode 0 applies an edited text object, 1 handles a QR code result, 2
 * starts replacing a photo, 3 and 4 finish add-to-cart, and any other mode treats the value as a
 * Boolean progress flag. The value is cast per mode, so a wrong type throws.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerReplacePhotoClickedEvent
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDQRCodeResult

class UcdDesignResultHandler(
    val fragment: UCDDesignFragment,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val textObject = value as TextObject
                // An open asset edit panel is closed first: the design view is refreshed and the
                // selected asset cleared before the text takes focus.
                if (fragment.binding.assetEditPanel.visibility == View.VISIBLE) {
                    fragment.refreshDesignView(false)
                    fragment.viewModel.setSelectedAsset(null)
                }

                // Photo and raster selections are cleared so the text object is the only thing
                // selected.
                fragment.viewModel.setSelectedPhoto(null)
                fragment.selectPhotoView?.release()

                fragment.binding.editText.setTextObject(textObject)
                fragment.viewModel.setSelectedRaster(null)
                fragment.viewModel.updateTextObject(textObject, overwriteContent = true)
            }

            1 -> {
                val qrCodeResult = value as UCDQRCodeResult?
                fragment.hideProgress()
                if (qrCodeResult == null) {
                    return
                }
                val response = qrCodeResult.response
                // An uploaded QR code needs no further editing
                if (response?.upload != 1) {
                    fragment.showQrCodeEditor(qrCodeResult.assetsObject)
                }
            }

            2 -> {
                val photoObject = value as PhotoObject
                // mode is set to 1 before either picker opens.
                fragment.mode = 1
                if (FPLibConfig.isPhotoPickerEnabled()) {
                    fragment.showPhotoSelectDialog()
                } else {
                    fragment.showSelectPhoto()
                }
                TrackEventManager.dispatch(UCDDesignerReplacePhotoClickedEvent())
            }

            3 -> {
                val addToCartResponse = value as AddToCartResponse
                // Mode 3 passes the fragment's itemIdList along; mode 4 calls the one-argument
                // form.
                fragment.onAddToCartFinish(addToCartResponse, fragment.itemIdList)
            }

            4 -> {
                val addToCartResponse = value as AddToCartResponse
                fragment.onAddToCartFinish(addToCartResponse)
            }

            else -> {
                val start = value as Boolean
                if (start) {
                    // The progress cannot be cancelled by the user; only a later false value hides
                    // it.
                    fragment.showProgress(cancelable = false)
                } else {
                    fragment.hideProgress()
                }
            }
        }
    }
}
