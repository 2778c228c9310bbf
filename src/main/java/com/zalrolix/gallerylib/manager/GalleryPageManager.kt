package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * Broadcasts page-level state to listeners: page-type switches, page data refreshes, and two
 * library toggles, the date filter and the local library tab. Each notifier locks the set it walks
 * and calls listeners in registration order while holding that lock. Each toggle changes only
 * through its setter, which notifies only when the value really changes.
 */
object GalleryPageManager {

    fun addPageTypeChangedListener(listener: PageTypeChangedListener) {
        // Adding a listener that is already registered is ignored, because the store is a set.
        synchronized(pageTypeChangedListeners) {
            pageTypeChangedListeners.add(listener)
        }
    }

    fun removePageTypeChangedListener(listener: PageTypeChangedListener) {
        synchronized(pageTypeChangedListeners) {
            pageTypeChangedListeners.remove(listener)
        }
    }

    /**
     * Private, so page-type listeners are added only through the two methods above, unlike the
     * public sets below.
     */
    private val pageTypeChangedListeners: MutableSet<PageTypeChangedListener> = mutableSetOf()

    interface PageTypeChangedListener {
        fun pageTypeChanged(source: SOURCE, type: Page, type2: String?, isFirst: Boolean)
    }

    /**
     * When callers omit them, listeners receive type2 as null and isFirst as false.
     */
    fun pageTypeChanged(
        source: SOURCE,
        type: Page,
        type2: String? = null,
        isFirst: Boolean = false,
    ) {
        synchronized(pageTypeChangedListeners) {
            pageTypeChangedListeners.forEach { listener ->
                listener.pageTypeChanged(source, type, type2, isFirst)
            }
        }
    }

    // 事件通知
    val pageDataChangedListeners: MutableSet<PageDataChangedListener> = mutableSetOf()

    fun interface PageDataChangedListener {
        fun pageDataChanged(
            notifyRecentlyState: Boolean,
            noOnlineData: Boolean,
            isInOnlineGallery: Boolean,
        )
    }

    /**
     * notifyRecentlyState must always be given; noOnlineData and isInOnlineGallery default to
     * false.
     */
    fun pageDataChanged(
        notifyRecentlyState: Boolean,
        noOnlineData: Boolean = false,
        isInOnlineGallery: Boolean = false,
    ) {
        synchronized(pageDataChangedListeners) {
            pageDataChangedListeners.forEach { listener ->
                listener.pageDataChanged(
                    notifyRecentlyState,
                    noOnlineData,
                    isInOnlineGallery
                )
            }
        }
    }

    var libraryDateFilter: Boolean = false
        /**
         * The private setter means only setLibraryDateFilter changes the value, so every change is
         * announced.
         */
        private set

    /** Set while a smart album's page is in front. */
    var isSmartAlbumPage = false
    val libraryDateFilterListeners = mutableSetOf<LibraryDateFilterChangedListener>()

    // 设置图库日期筛选状态并通知回调
    fun setLibraryDateFilter(enabled: Boolean) {
        synchronized(libraryDateFilterListeners) {
            // Unchanged values are skipped; for example, calling with true twice notifies
            // listeners once, with true.
            if (libraryDateFilter != enabled) {
                libraryDateFilter = enabled
                libraryDateFilterListeners.forEach { callback ->
                    callback.onLibraryDateFilterChanged(enabled)
                }
            }
        }
    }

    val localLibraryTabListeners = mutableSetOf<LocalLibraryTabChangedListener>()

    // 设置本地图库标签状态并通知回调
    @Volatile
    var localLibraryTab: Boolean = false
        private set
    fun setLocalLibraryTab(enabled: Boolean) {
        synchronized(localLibraryTabListeners) {
            // The check and the write happen under the set's lock, so two threads cannot both see
            // the old value and notify twice.
            if (localLibraryTab != enabled) {
                localLibraryTab = enabled
                localLibraryTabListeners.forEach { callback ->
                    callback.onLocalLibraryTabChanged(enabled)
                }
            }
        }
    }

    interface LocalLibraryTabChangedListener {
        fun onLocalLibraryTabChanged(enabled: Boolean)
    }

    interface LibraryDateFilterChangedListener {
        fun onLibraryDateFilterChanged(enabled: Boolean)
    }


}
