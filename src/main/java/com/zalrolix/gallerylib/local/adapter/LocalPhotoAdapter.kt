package com.zalrolix.gallerylib.local.adapter

import com.zalrolix.gallerylib.adapter.photo.AddMorePhoto
import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.ScoredGroupDivision

class LocalPhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    /** The debug sheet's best and bad score thresholds, each stored as threshold * 4 + 1. */
    var horizontalScore = 0f
    var verticalScore = 0f

    /** Drops every row, before a list is loaded again from scratch. */
    fun reset() {
        setNewInstance(null)
    }

    /**
     * Branches run top to bottom, so an item matching both division checks gets 5. Any item
     * matched by no branch gets view type 2.
     */
    override fun resolveItemType(item: BaseGalleryBean): Int =
        when (item) {
            is ScoredGroupDivision -> 5
            is GroupDivision -> 0
            is PhotosCount -> 1
            is AddMorePhoto -> 4
            else -> 2
        }
}
