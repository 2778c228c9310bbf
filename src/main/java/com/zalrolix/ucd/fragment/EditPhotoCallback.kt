package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.PhotoObject

/** Kind 0: once the view model has saved an acrylic's photo edit, the page shows the photo again. */
class EditPhotoCallback(
    private val fragment: UCDUniversalDesignFragment,
    private val photo: PhotoObject?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.ucdDesignView?.ucdView?.bindPhoto(photo, false, kind)
        }
    }
}
