/*
 * Handles photo actions for one photo object on the designer fragment. Kind 0 starts adding a
 * photo: for collage products, when the photo's sub-template holds exactly one photo block, it
 * first turns on landscape support and snapshots the current designs into
 * OrientationProductDesignManager. Any other kind discards the photo's edits and leaves edit mode.
 */
package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.utils.isMDCollageProduct

class PhotoObjectActionHandler(
    private val kind: Int,
    private val fragment: MDDesignerFragment,
    private val photoObject: PhotoObject?
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                if (isMDCollageProduct(fragment.configurations)) {
                    // If no sub-template matches the photo's subTemplateId, or photoObject is
                    // null, blockSize is 0 and the cache is left unchanged.
                    val blockSize = fragment.template?.subTemplates?.firstOrNull {
                        it.id == photoObject?.subTemplateId
                    }?.photoObjects?.size ?: 0
                    // A sub-template with a single photo block keeps the current designs for orientation switching
                    if (blockSize == 1) {
                        OrientationProductDesignManager.landscapeEnabled = true
                        OrientationProductDesignManager.designCache.clear()
                        // The cache is cleared and then replaced with a fresh map from
                        // collectDesignMap, so no entries from a previous snapshot remain in the
                        // new cache.
                        OrientationProductDesignManager.designCache = fragment.collectDesignMap()
                    }
                }
                fragment.doAddPhoto(true)
            }

            else -> {
                // The selection is cleared first; then the view model receives the photo with its
                // edit info reset (null if there is no photo), and edit mode is turned off last.
                fragment.viewModel.setSelectedPhoto(null)
                fragment.viewModel.updatePhotoObj(photoObject?.resetEditInfo())
                fragment.updateEditMode(false)
            }
        }
        return Unit
    }
}
