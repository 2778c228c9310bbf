package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import java.util.UUID

/**
 * Global manager for Gallery preview functionality.
 * Holds the preview listeners and the preview state.
 */
object GalleryPreviewManager {

    /**
     * Listener for preview events across the application.
     */
    interface PreviewListener {
        /**
         * Called when the preview activity is opened.
         * @param source The gallery source where preview was opened
         * @param sourceId The source ID
         */
        fun onPreviewOpened(source: SOURCE, sourceId: String) {}
        
        /**
         * Called when the current preview item changes (user swipes to a different item).
         * @param source The gallery source
         * @param item The new current item being previewed
         * @param sourceId The source ID
         */
        fun onPreviewItemChanged(source: SOURCE, item: BaseGalleryBean, sourceId: String)

        /**
         * Called when the preview reaches its last item and wants the next page of its source page.
         */
        fun onPreviewLoadMore(source: SOURCE, sourceId: String)
    }

    /**
     * Listener for when the preview activity closes.
     */
    interface ClosePreviewListener {
        /**
         * Called when the preview activity is closed.
         */
        fun onPreviewClosed()
    }

    /**
     * Listener for preview title changes.
     */
    interface PreviewTitleChangedListener {
    }

    /**
     * Listener for items loaded in the background while previewing.
     */
    interface PreviewLoadMoreListener {
        /**
         * Called when new items have been loaded and need to be added to preview's ViewPager.
         * @param sourceId The source ID that loaded more items
         * @param newItems The newly loaded items to be added to preview's ViewPager
         */
        fun onMoreItemsLoaded(sourceId: String, newItems: List<BaseGalleryBean>)

        /**
         * Called when previous items have been loaded and need to be prepended to the preview ViewPager.
         * @param sourceId The source ID that loaded previous items
         * @param newItems The newly loaded items to be inserted at the beginning of the preview ViewPager
         */
        fun onPreviousItemsLoaded(sourceId: String, newItems: List<BaseGalleryBean>)

        /**
         * Called when loading more items fails or encounters an error.
         * @param sourceId The source ID where loading failed
         */
        fun onLoadMoreFailed(sourceId: String)
    }

    /**
     * Plain mutable sets with no locking inside this object.
     */
    val previewListeners = mutableSetOf<PreviewListener>()
    val closePreviewListeners = mutableSetOf<ClosePreviewListener>()
    val loadMoreListeners = mutableSetOf<PreviewLoadMoreListener>()

    /**
     * The GalleryPreviewActivity instance.
     */
    var previewActivity: GalleryPreviewActivity? = null
        /**
         * Only code in this module can assign it; other callers can only read it.
         */
        internal set

    /**
     * The current preview source.
     */
    var source: SOURCE = SOURCE.GALLERY_SOURCE_UNKNOWN
        /**
         * Stays GALLERY_SOURCE_UNKNOWN until module code sets it.
         */
        internal set

    /**
     * The current preview source ID.
     */
    var sourceId: String = ""

    /**
     * The current preview session ID.
     */
    var sessionId: String = UUID.randomUUID().toString()
        /**
         * A random UUID made once, when the object is first used. Only module code can replace it,
         * so it stays fixed otherwise.
         */
        internal set

    /**
     * the preview position.
     */
    @JvmField var previewPosition: Int = -1

    /**
     * Asks the page with this id, which the preview was opened from, for its next page.
     */
    fun loadMore(sourceId: String) {
        synchronized(previewListeners) {
            previewListeners.toList().forEach { it.onPreviewLoadMore(source, sourceId) }
        }
    }
}
