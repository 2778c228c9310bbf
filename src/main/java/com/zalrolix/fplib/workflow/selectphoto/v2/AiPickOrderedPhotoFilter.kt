/*
 * Filters out local photos whose URI string is already cached in OrderedPhotoRepository during AI
 * picking; other item types and photos without a URI are kept.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter

/**
 * AI选图时过滤掉OrderedPhotoRepository中已记录的照片
 */
internal object AiPickOrderedPhotoFilter : PhotoFilter {
    override suspend fun shouldFilterOut(item: BestPhotoItem): Boolean {
        if (item !is LocalBeanPhotoAdapter) return false

        val photoPath = item.localBean.uri?.toString().orEmpty()
        // A null URI becomes an empty path, so such photos are kept without querying the
        // repository.
        if (photoPath.isEmpty()) return false

        return OrderedPhotoRepository.getInstance().isPhotoUriCached(photoPath)
    }
}
