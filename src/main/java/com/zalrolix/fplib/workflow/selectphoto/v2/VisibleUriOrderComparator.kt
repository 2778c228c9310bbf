/*
 * Sorts gallery beans by the position that each bean's thumbnail path has in the given map.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.gallerylib.bean.BaseGalleryBean

internal class VisibleUriOrderComparator(
    private val visibleUriOrderMap: Map<String, Int>
) : Comparator<BaseGalleryBean> {
    /**
     * Paths missing from the map sort after all listed ones. For example, index 3 against a
     * missing path compares as 3 against Int.MAX_VALUE, so the listed bean comes first.
     */
    override fun compare(o1: BaseGalleryBean, o2: BaseGalleryBean): Int {
        val index1 = visibleUriOrderMap[o1.getIconThumbnailPath()] ?: Int.MAX_VALUE
        val index2 = visibleUriOrderMap[o2.getIconThumbnailPath()] ?: Int.MAX_VALUE
        return index1.compareTo(index2)
    }
}
