/*
 * Watches a RecyclerView paged by a PagerSnapHelper. When scrolling settles on a different page,
 * it tells every registered GalleryPreviewManager preview listener and then the PreviewFragment.
 */
package com.zalrolix.gallerylib.preview.recyclerview

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.preview.fragment.PreviewFragment

class RecyclerViewPagerChangedListener(
    val snapHelper: PagerSnapHelper,
    val previewFragment: PreviewFragment
) : RecyclerView.OnScrollListener() {

    /**
     * This starts at -1 so the first settled page always counts as new. For example, a first idle
     * state at position 0 fires.
     */
    private var lastPosition = -1
    /**
     * Left empty; only changes in scroll state matter here.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        var bean: BaseGalleryBean?
        // Once the pager settles on a new page, notify the preview listeners
        val layoutManager = recyclerView.layoutManager ?: return
        // When no child is snapped, findSnapView returns null and nothing happens.
        snapHelper.findSnapView(layoutManager)?.let {
            val pos = layoutManager.getPosition(it)
            // Only the idle state on a new position fires, so settling again on the same page is
            // ignored.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != pos) {
                lastPosition = pos
                try {
                    // An out-of-range position or a failed cast gives null and skips notification.
                    // Because lastPosition is already updated, that page is not retried until
                    // another page settles.
                    bean = previewFragment.adapter.data.get(pos) as BaseGalleryBean
                } catch (e: Exception) {
                    bean = null
                }
                if (bean != null) {
                    previewFragment.apply {
                        val source = this@RecyclerViewPagerChangedListener.previewFragment.getPreviewSource()
                        val uuid = this@RecyclerViewPagerChangedListener.previewFragment.getPreviewId()
                        // The lock on the shared listener list makes this loop wait for any other
                        // code that synchronizes on the same list.
                        synchronized(GalleryPreviewManager.previewListeners) {
                            GalleryPreviewManager.previewListeners.forEach {
                                it.onPreviewItemChanged(
                                    source,
                                    bean!!,
                                    uuid
                                )
                            }
                        }
                        // The fragment's current bean is updated only after all listeners have
                        // been told.
                        updateCurrentBean(pos)
                    }
                }
            }
        }
    }

}
