/*
 * Extension functions that let the design fragments and the AI sticker fragment open the system
 * photo picker, document pickers or a photo source chooser, using launchers each fragment owns.
 * The chosen content arrives through each launcher's registered result callback, not through these
 * functions.
 */
package com.zalrolix.ucd.exp

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.zalrolix.fplib.kt.PhotoSourceSelectorDialog
import com.zalrolix.ucd.fragment.UCDBaseDesignFragment
import com.zalrolix.ucd.fragment.UCDCalendarDesignFragment
import com.zalrolix.ucd.fragment.aisticker.AIStickerFragment

fun UCDBaseDesignFragment.showPhotoPicker() {
    this.pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

/**
 * With fromAddLogo the document picker also accepts PostScript and Illustrator files and any image
 * type. Otherwise it is limited to the fixed list of raster image types.
 */
fun UCDBaseDesignFragment.showFilePicker(fromAddLogo: Boolean) {
    if (fromAddLogo) {
        this.openDocumentLauncher.launch(arrayOf("application/postscript", "image/*", "application/illustrator"))
    } else {
        this.openDocumentLauncher.launch(arrayOf("image/jpeg", "image/jpg", "image/heif", "image/heic", "image/png", "image/webp"))
    }
}

fun UCDCalendarDesignFragment.showMultipleFilePicker() {
    this.openDocumentsLauncher.launch(arrayOf("image/jpeg", "image/jpg", "image/heif", "image/heic", "image/png", "image/webp"))
}

fun UCDCalendarDesignFragment.showMultiplePhotoPicker(maxItems: Int) {
    // maxItems caps how many photos the system picker lets the user select.
    this.pickPhotosLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly, maxItems))
}

/**
 * A gallery pick uses the photo picker with maxItems when isSingleMode is true and the
 * multi-document picker otherwise. Taking a photo stores maxItems in takePhotoMaxCount before the
 * camera opens.
 */
fun UCDCalendarDesignFragment.showCalendarPhotoSelectDialog(
    isSingleMode: Boolean,
    maxItems: Int,
    isSingleSelectedMode: Boolean
) {
    PhotoSourceSelectorDialog().also { selector ->
        selector.onPickFromGallery = {
            if (isSingleMode) {
                showMultiplePhotoPicker(maxItems)
            } else {
                showMultipleFilePicker()
            }
        }

        selector.onTakePhoto = {
            this.takePhotoMaxCount = maxItems
            this.openCamera()
        }

        // Dismissing the chooser calls deletePhoto. Cancelling calls showSetAllAlert unless
        // isSingleSelectedMode is set.
        selector.onDismiss = {
            this.deletePhoto()
        }

        selector.onCancel = {
            if (isSingleSelectedMode) {
                // Do Nothing
            } else {
                this.showSetAllAlert()
            }
        }
    }.show(parentFragmentManager, "")
}

//------------------------------------------------------------------------------------------------------
// AI Sticker
fun AIStickerFragment.showPhotoSelectDialog() {
    PhotoSourceSelectorDialog().also { selector ->
        selector.onPickFromGallery = {
            showPhotoPicker()
        }

        selector.onTakePhoto = {
            openCamera()
        }

        selector.onDismiss = {
            deletePhoto()
        }

        // Cancelling clears the upload only while isShownImageView is false, so an image already
        // shown is kept.
        selector.onCancel = {
            if (!isShownImageView) {
                clearUpload()
            }
        }
    }.show(parentFragmentManager, "")
}


/**
 * Opens the single-image system photo picker through the AI sticker fragment's own launcher.
 */
fun AIStickerFragment.showPhotoPicker() {
    this.pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

fun AIStickerFragment.showFilePicker() {
    this.openDocumentLauncher.launch(arrayOf("image/jpeg", "image/jpg", "image/heif", "image/heic", "image/png", "image/webp"))
}
