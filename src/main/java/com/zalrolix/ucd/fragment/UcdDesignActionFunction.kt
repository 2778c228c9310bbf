/*
 * Turns logo-upload and layout-selection results into a two-argument function, with the case
 * choosing the fragment type and action. Two values are bound at construction and two arrive at
 * call time. Cases 0 and 2 hold an upload result with the fragment and receive the photo URL and a
 * rotate flag. Case 1 and the fallback hold a sub-template with the fragment and receive a layout
 * string and options, then record the template for undo and dispatch a tracking event.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerCustomBackAddedEvent
import com.zalrolix.tracklib.UCDSelectYourLogoDoneClicked
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

class UcdDesignActionFunction(val case: Int, val arg1: Any?, val arg2: Any?): (Any?, Any?) -> Unit {
    /**
     * Stores arg as arg1 and the fragment as arg2, the order cases 0 to 2 read. The fallback case
     * reads the fragment from arg1, so it needs the primary constructor.
     */
    constructor(fragment: UCDBaseDesignFragment, arg: Any?, case: Int): this(case, arg, fragment)

    override fun invoke(p1: Any?, p2: Any?) {
        when(case) {
            0 -> {
                val result = arg1 as UUCDPhotoUploadResult?
                val fragment = arg2 as UCDDesignFragment
                // An upload result that already carries an asset replaces that logo (Update).
                // Otherwise a new logo object is generated and added.
                val editMode =
                    result?.assetsObject?.let { ObjectEditMode.Update } ?: ObjectEditMode.Add
                // A null upload result throws NullPointerException here, so case 0 needs one.
                val existingAsset =
                    result!!.assetsObject ?: AssetsObject.generateAddLogoObject(
                        fragment.viewModel.getCurrentSubTemplate(),
                        fragment.viewModel.repository.getCurrentConfigurations()
                    )
                fragment.viewModel.updateAssetObject(
                    existingAsset
                        .copy(
                            url = p1 as String,
                            guid = result.response?.guid,
                            selectedPhoto = result.selectedPhoto,
                            rotate = if (p2 as Boolean) 1 else 0
                        )
                        .adjustSlotByPhoto(
                            result.response?.width,
                            result.response?.height,
                            fragment.viewModel.getCurrentSubTemplate(),
                            fragment.viewModel.repository.getCurrentConfigurations()
                        ), editMode
                )
            }

            1 -> {
                val fragment = arg2 as UCDDesignFragment
                // A null template selects layout id -1, and a null p1 becomes an empty string.
                val template = arg1 as UCDSubTemplate?
                val options = p2 as UCDSelectLayoutItem.UCDTemplateLayoutOptions?
                fragment.viewModel.selectLayout(
                    template?.id ?: -1,
                    options?.id,
                    p1 as String? ?: ""
                )
                UCDUndoRedoManager.recordSubTemplate(template)
                TrackEventManager.dispatch(UCDDesignerCustomBackAddedEvent())
            }

            2 -> {
                val fragment = arg2 as UCDUniversalDesignFragment
                val result = arg1 as UUCDPhotoUploadResult?
                fragment.onLogoUploaded(p1 as String, result!!, p2 as Boolean)
                TrackEventManager.dispatch(UCDSelectYourLogoDoneClicked())
            }
            else-> {
                val fragment = arg1 as UCDUniversalDesignFragment
                val template = arg2 as UCDSubTemplate?
                val options = p2 as UCDSelectLayoutItem.UCDTemplateLayoutOptions?
                fragment.viewModel.selectLayout(
                    template?.id ?: -1,
                    options?.id,
                    p1 as String? ?: ""
                )
                UCDUndoRedoManager.recordSubTemplate(template)
                TrackEventManager.dispatch(UCDDesignerCustomBackAddedEvent())
            }
        }
    }
}
