/*
 * Keeps one insertion-ordered, duplicate-free set of click listeners in the companion object, so
 * every instance shares it.
 */
package com.zalrolix.gallerylib.recentmonth

/**
 * RecentMonthAlbumClickManager
 *
 * desc 控制智能相册的单击事件
 */
class RecentMonthAlbumClickManager {

     interface RecentMonthAlbumClickListener

    companion object {
        private val clickListeners: MutableSet<RecentMonthAlbumClickListener> = LinkedHashSet()
    }
}
