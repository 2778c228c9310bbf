/*
 * Runs one of two steps for a photo on an MDDesignerFragment. Action 0 updates the photo object in
 * the view model, handing it a new instance of this class with action 1, then applies changes.
 * Action 1 closes the edit panel and, when the photo's sub template in the latest full data holds
 * exactly one photo, picks the portrait or landscape value of the product's orientation attribute.
 * It then looks up a cached design for that value in OrientationProductDesignManager, sets that
 * object's shared orientation flags and switches the fragment to that design.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.pelvobex.lib.network.responses.product.AttributeValue
import com.pelvobex.lib.network.responses.product.ProductAttribute

class PhotoScoreCardContent(private val fragment: MDDesignerFragment, 
    private val photoObject: PhotoObject?, private val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                fragment.viewModel.updatePhotoObject(photoObject,
                    PhotoScoreCardContent(fragment, photoObject, 1))
                fragment.viewModel.applyChanges()
            }
            
            else -> {
                // The panel closes before any check, so it closes even when no design switch
                // follows.
                fragment.showEditPanel(false)
                
                val photoObj = this.photoObject
                if (photoObj != null) {
                    val subTemplateId = photoObj.subTemplateId
                    if (subTemplateId != null) {
                        val subTpId = subTemplateId.toInt()
                        
                        // The photo is looked up again in the current full data, first by sub
                        // template id and then by photo id; when ids repeat, the first match wins.
                        val lastUcdData = fragment.viewModel.fullDataFlow.value
                        var lastSubTemplate: UCDSubTemplate? = null
                        var lastPhotoObj: PhotoObject? = null
                        
                        val subTemplates = lastUcdData?.ucdTemplate?.subTemplates
                        if (subTemplates != null) {
                            lastSubTemplate = subTemplates.firstOrNull { it.id == subTpId }
                            val photoObjects = lastSubTemplate?.photoObjects
                            if (photoObjects != null) {
                                lastPhotoObj = photoObjects.firstOrNull { it.id == photoObj.id }
                            }
                        }
                        
                        // A missing sub template or photo list counts as zero photos, so no switch
                        // happens.
                        val lastPhotoObjCount = lastSubTemplate?.photoObjects?.size ?: 0
                        // Only single-photo sub templates follow the photo's orientation
                        if (lastPhotoObjCount == 1) {
                            // Takes the first attribute whose changeType is orientation, ignoring
                            // case; with none, changeType stays null and no value is found below.
                            var changeType: ProductAttribute? = null
                            val productAttributes = fragment.configurations?.pdpInfo?.productAttributes
                            if (productAttributes != null) {
                                for (productAttribute in productAttributes) {
                                    if (productAttribute.changeType.equals("orientation", ignoreCase = true)) {
                                        changeType = productAttribute
                                        break
                                    }
                                }
                            }
                            
                            var productOptionsValues: AttributeValue? = null
                            
                            // A square photo takes the portrait value; a photo not found, or one
                            // without a client photo, falls to the landscape branch.
                            if (lastPhotoObj?.clientPhoto?.isPortrait == true
                                || lastPhotoObj?.clientPhoto?.isSquare == true
                            ) {
                                productOptionsValues = changeType?.values?.firstOrNull {
                                    it?.typeValue.equals("portrait", ignoreCase = true)
                                }
                            } else {
                                productOptionsValues = changeType?.values?.firstOrNull {
                                    it?.typeValue.equals("landscape", ignoreCase = true)
                                }
                            }
                            
                            // When no value was found the lookup uses a null key; a missing entry
                            // leaves the current design in place.
                            val productDesign = OrientationProductDesignManager.designCache[productOptionsValues?.typeValue]
                            if (productDesign != null) {
                                // These flags follow the orientation that was picked, and are
                                // set only when a cached design exists.
                                val isLandscape = productOptionsValues?.typeValue.equals("landscape", ignoreCase = true)
                                OrientationProductDesignManager.landscapeEnabled = isLandscape
                                // Exactly one of the two flags ends up true.
                                OrientationProductDesignManager.portraitEnabled = !isLandscape
                                fragment.switchProductDesign(productDesign, null)
                            }
                        }
                    }
                }
            }
        }
    }
}
