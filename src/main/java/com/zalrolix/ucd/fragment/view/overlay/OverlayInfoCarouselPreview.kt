/*
 * Shows a horizontal carousel of overlay previews with a page indicator beneath it. The init block
 * inflates the layout and connects pager, adapter and indicator. It also creates the slideshow
 * controller. updatePreviews sizes the whole view to the screen width, keeping the first overlay's
 * aspect ratio. It then swaps the adapter's items and refreshes the dot count. Finally it re-arms
 * the delayed slideshow message while the view is visible.
 */
package com.zalrolix.ucd.fragment.view.overlay

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.view.overlay.viewpager.InfiniteViewPager
import com.zalrolix.ucd.fragment.view.overlay.viewpager.adapter.InfinitePagerAdapter
import com.zalrolix.ucd.fragment.view.overlay.viewpager.controller.SyncSlideShowsController
import com.zalrolix.ucd.fragment.view.overlay.viewpager.indicator.InfinitePageIndicator
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.views.setSize
import kotlinx.coroutines.CoroutineScope

class OverlayInfoCarouselPreview(context: Context, val coroutineScope: CoroutineScope) : LinearLayout(context, null, 0) {

    val type: WrappingPaperType = WrappingPaperType.Upselling

    lateinit var cardsPreviewsViewPager: InfiniteViewPager
    private val pagerAdapter: InfinitePagerAdapter
    private val pageIndicator: InfinitePageIndicator
    private val slideShowsController: SyncSlideShowsController
    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.layout_wrapping_paper_carousel_preview, this)
        cardsPreviewsViewPager = findViewById(R.id.vp_wrapping_paper_preview)
        cardsPreviewsViewPager.offscreenPageLimit = 4
        // This must be set before the adapter is built, because the adapter takes a copy of the
        // flag when it is constructed and will not see later changes.
        cardsPreviewsViewPager.enableInfinite = false
        pagerAdapter = InfinitePagerAdapter(context, coroutineScope, cardsPreviewsViewPager.enableInfinite)
        cardsPreviewsViewPager.adapter = pagerAdapter
        pageIndicator = findViewById(R.id.gpi_wrapping_paper_preview_indicator)
        pageIndicator.viewPager = cardsPreviewsViewPager
        // The indicator listens both to data changes and to page changes, so the
        // notifyDataSetChanged call in updatePreviews is enough to redraw the dots.
        cardsPreviewsViewPager.adapter?.registerDataSetObserver(pageIndicator.dataSetObserver)
        pageIndicator.viewPager?.addOnPageChangeListener(pageIndicator.onPageChangeListener)
        pageIndicator.invalidate()
        slideShowsController = SyncSlideShowsController(context, cardsPreviewsViewPager)
    }

    fun updatePreviews(itemId: String, info: List<OverlayInfo>?) {
        // A null or empty list changes nothing: the size, the items and any pending slideshow
        // message all stay as they were.
        if (info?.isNotEmpty() == true) {
            val screenWidth = DeviceUtil.getScreenWidth(context)
            // A width of 0 becomes 1 so the division cannot fail. For example, a 600x900 overlay
            // on a 1080-wide screen gives an integer height of 900*1080/600 = 1620.
            val overlayWidth = if (info.first().width == 0) 1 else info.first().width
            val height = info.first().height * screenWidth / overlayWidth
            this.setSize(screenWidth, height)
            val overlaysIterator = info.toMutableList()
            val adapter = pagerAdapter.items
            adapter.clear()
            if (overlaysIterator.isNotEmpty()) {
                adapter.addAll(overlaysIterator)
            }
            // The adapter's title is set to the item id.
            pagerAdapter.title = itemId
            pagerAdapter.notifyDataSetChanged()
            pageIndicator.setRealDotCount(pagerAdapter.items.size)
            // Pending message 1 is always removed first, so repeated updates never leave more than
            // one message queued. When the view is visible, the message is posted again after 5000
            // ms.
            if (visibility == VISIBLE) {
                slideShowsController.scrollHandler.removeMessages(1)
                slideShowsController.scrollHandler.sendEmptyMessageDelayed(1, 5000L)
            } else {
                slideShowsController.scrollHandler.removeMessages(1)
            }
        }
    }

}
