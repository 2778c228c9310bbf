package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.ucd.model.PhotoObject

/** The photo editor's replace (kind 0): the photo is selected, and the picker opens for the one that replaces it. */
class MDDesignerPhotoAction(
    private val fragment: MDDesignerFragment,
    private val photoObject: PhotoObject?,
    private val kind: Int
) : (PhotoObject?) -> Unit {
    override fun invoke(edited: PhotoObject?) {
        fragment.viewModel.setSelectedPhoto(edited ?: photoObject)
        fragment.doAddPhoto(kind == 0)
    }
}
