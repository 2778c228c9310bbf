/*
 * Shows the photo-book page as a paged grid: a GroupDivision header titled from a string resource,
 * the loaded beans, then a PhotosCount entry. The portrait and landscape grid managers differ only
 * in the span count taken from SpanSizeConfig, and in both the header and count fill a whole row
 * while each other bean takes one cell. loadContent builds the list once the view lifecycle is
 * resumed, fills PhotoBookAdapter and then ends paging. Taps on the header or count are ignored,
 * and pull-to-refresh is turned off.
 */
package com.zalrolix.gallerylib.photobook.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.photobook.adapter.PhotoBookAdapter
import kotlinx.coroutines.launch

internal class PhotoBookMainPage : BaseGalleryContentPagingFragment<BaseGalleryBean, Int, SearchResponseBody>() {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_RECENTS

    private val gridLayoutManager =
        GridLayoutManager(GalleryLib.context, SpanSizeConfig.getSpanSize(false)).also { manager ->
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Runs at layout time, after the adapter property below has been initialized. With
                // a span count of 3, the header and the count each take a full row of 3 while
                // photos sit three to a row.
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.data[position] is GroupDivision) {
                        manager.spanCount
                    } else if (adapter.data[position] is PhotosCount) {
                        manager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    private val wideLayoutManager =
        GridLayoutManager(GalleryLib.context, SpanSizeConfig.getSpanSize(true)).also { manager ->
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Same rule as the portrait lookup, measured against this manager's own span
                // count.
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.data[position] is GroupDivision) {
                        manager.spanCount
                    } else if (adapter.data[position] is PhotosCount) {
                        manager.spanCount
                    } else {
                        1
                    }
                }
            }
        }

    private val adapter: PhotoBookAdapter = PhotoBookAdapter()

    /**
     * Every bean counts as part of any group.
     */
    override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean): Boolean = true

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = adapter

    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        if (!(item is GroupDivision || item is PhotosCount)) {
            super.onPhotoClick(item, position)
        }
    }

    /**
     * Lazily resolves to the single gridLayoutManager instance, so every read returns the same
     * manager.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
        return gridLayoutManager
    }

    override val landscapeLayoutManager: GridLayoutManager
        get() = wideLayoutManager

    override fun init() {
        super.init()

        viewBinding?.swipeRefreshLayout?.isEnabled = false
    }

    override val page: Page
        get() {
            return Page.PAGE_ROOT
        }

    override fun loadContent(p: Int?) {
        showLoading(true)
        adapter.removeEmptyView()

        lifecycleScope.launch {
            val res = emptyList<BaseGalleryBean>()

            // The build waits until a view lifecycle owner exists and is resumed; each new view
            // owner emitted runs the block again, so a recreated view gets its list again.
            viewLifecycleOwnerLiveData.observe(this@PhotoBookMainPage) { lifecycleOwner ->
                lifecycleOwner.lifecycleScope.launchWhenResumed {
                    val data = ArrayList(
                        listOf<BaseGalleryBean>(
                            GroupDivision(
                                0,
                                28,
                                source,
                                getString(R.string.g_photo_book_photos)
                            )
                        )
                    ).run {
                        addAll(res)
                        // The count is the number of loaded beans, for example 0 when res is
                        // empty, and excludes the header and the count entry itself.
                        val count = res.size
                        add(PhotosCount(source, count))
                        toMutableList()
                    }
                    val catInfo = SearchResponseBody(data)

                    adapter.apply {
                        showLoading(false)
                        // A null page key means a first load, so the list is replaced; any other
                        // key appends to what is already shown.
                        if (p == null) {
                            setList(catInfo.data)
                        } else {
                            addData(catInfo.data)
                        }
                        notifyDataSetChanged()
                    }

                    // Signals the end of paging after this single batch.
                    loadMoreEnd()
                }
            }
        }
    }
}
