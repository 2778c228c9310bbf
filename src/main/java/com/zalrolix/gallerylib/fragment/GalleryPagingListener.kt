/*
 * Forwards swipe-to-refresh, load-more and item-click events from the adapter and refresh layout
 * to a BaseGalleryContentPagingFragment. Refresh calls refresh(), load-more passes the fragment's
 * pendingLoadMoreData to loadContent, and a click hands the clicked bean and its position to
 * onPhotoClick. Long clicks are never handled.
 */
package com.zalrolix.gallerylib.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.zalrolix.gallerylib.bean.BaseGalleryBean

/*
* 分页加载事件
* */
class GalleryPagingListener<T : BaseGalleryBean, NXT>(val fragment: BaseGalleryContentPagingFragment<T, NXT, *>) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnItemClickListener, OnItemLongClickListener {
    
    override fun onRefresh() {
        fragment.refresh()
    }

    override fun onLoadMore() {
        // The fragment stores the paging key for the next page, and this call sends it back.
        fragment.loadContent(fragment.pendingLoadMoreData)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An out-of-range position throws and is caught as null, and an item that is not a
        // BaseGalleryBean also gives null; in both cases no click is reported.
        val baseGallery: BaseGalleryBean? = try {
            adapter.data[position] as? BaseGalleryBean
        } catch (e: Exception) {
            null
        }
        baseGallery?.run {
            @Suppress("UNCHECKED_CAST")
            fragment.onPhotoClick(this as T, position)
        }
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // Returning false leaves the long click unconsumed.
        return false
    }

}
