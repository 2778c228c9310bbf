package com.alnoro.jallator.bestphoto

import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem

/**
 * Extension function to check if photo is ordered.
 */

fun BestPhotoItem.isPhotoOrdered(): Boolean {
    if (this.uri.isEmpty() || !this.uri.startsWith("content://")) {
        return false
    }

    return OrderedPhotoRepository.getInstance().isPhotoUriCached(this.uri)
}
