package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.isSquare

object GalleryFilterManager {
    /**
     * Plain unsynchronized flag, false by default; changing it notifies no one.
     */
    var filterEnabled = false

    /** Square photos are filtered out while the filter is on (it is on when square photos aren't supported). */
    fun isFiltered(bean: BaseGalleryBean): Boolean = bean.isSquare()
}
