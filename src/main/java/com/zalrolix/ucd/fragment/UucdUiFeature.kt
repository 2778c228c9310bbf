package com.zalrolix.ucd.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.exp.isAllSoldOut
import com.zalrolix.ucd.fragment.adapter.ThumbnailUrlInfo
import com.zalrolix.ucd.fragment.adapter.UucdPdpdThumbnailPagerAdapter
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.view.ColorItem
import com.zalrolix.ucd.view.ColorSelectWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the thumbnail pager, page indicator, arrow buttons and overlay views for the product page.
 * The lateinit views and adapter must be assigned before any method here runs.
 */
class UucdUiFeature(
    val enabled: Boolean,
    val uucdViewModel: UucdViewModel,
    val childFragmentManager: FragmentManager
) {

    lateinit var thumbnailPagerAdapter: UucdPdpdThumbnailPagerAdapter

    lateinit var aiStickerOverlay: ImageView
    lateinit var imgOverlays: AppCompatImageView

    lateinit var thumbnailViewPager: ViewPager
    var pageIndicator: AppCompatTextView? = null
    var previousButton: ImageView? = null
    var nextButton: ImageView? = null
    /**
     * Only one first-thumbnail preload runs at a time, because each new call cancels the previous
     * job.
     */
    private var preloadJob: Job? = null

    fun showCustomColorDialog(
        context: Context,
        model: UucdViewModel,
        onColorSelected: (String) -> Unit
    ) {
        // With no custom colour chosen yet, the picker opens on "000000".
        val item = ColorItem(model.customColor ?: "000000", true, true)
        ColorSelectWindow(
            emptyList(),
            item,
            { selected -> onColorSelected(selected.color) },
            false
        ).show(childFragmentManager, "pdp_color_selector")
    }

    fun preloadFirstThenRefreshViewPager(
        coroutineScope: LifecycleCoroutineScope,
        viewPagerThumbnails: List<ThumbnailUrlInfo>
    ) {
        var selectedIndex = uucdViewModel.selectedDesignIndex
        // An out-of-range selected design index, such as -1 or 5 with three thumbnails, falls back
        // to page 0.
        if (selectedIndex < 0 || selectedIndex >= viewPagerThumbnails.size) {
            selectedIndex = 0
        }

        // ViewPager-based thumbnail carousel
        thumbnailViewPager.setCurrentItem(selectedIndex, false)
        updatePageIndicator(selectedIndex, viewPagerThumbnails.size)

        if (viewPagerThumbnails.isNotEmpty()) {
            // Compact size stays on until the first thumbnail load finishes, whether or not it
            // succeeds.
            thumbnailPagerAdapter.compactSize = true
            thumbnailPagerAdapter.notifyDataSetChanged()

            preloadJob?.cancel()
            // Load the first thumbnail before refreshing the pager with all of them
            preloadJob = coroutineScope.launch(Dispatchers.Main) {
                // The blocking Glide get() runs on IO. Any failure becomes null instead of
                // throwing into the coroutine.
                val thumbnail = withContext(Dispatchers.IO) {
                    runCatching {
                        Glide.with(AppInfo.getApplication())
                            .load(viewPagerThumbnails[0].url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit()
                            .get()
                    }.getOrNull()
                }
                if (thumbnail == null) {
                    thumbnailPagerAdapter.compactSize = false
                    thumbnailPagerAdapter.thumbnails = viewPagerThumbnails
                    thumbnailPagerAdapter.defaultUrl = ""
                    thumbnailPagerAdapter.fallbackUrl = ""
                    thumbnailPagerAdapter.notifyDataSetChanged()
                } else {
                    thumbnailPagerAdapter.thumbnails = viewPagerThumbnails
                    thumbnailPagerAdapter.defaultUrl = ""
                    thumbnailPagerAdapter.fallbackUrl = ""
                    thumbnailPagerAdapter.compactSize = false
                    thumbnailPagerAdapter.notifyDataSetChanged()
                }
            }
        }
        // A product is kept only when it is fully sold out, so the banner can appear only then.
        val product = uucdViewModel.shopProduct.value?.let {
            if (it.isAllSoldOut()) it else null
        }

        // The overlay is hidden when the product is not sold out or has no banner URL.
        if (product != null && !product.sampleImageOverlays?.soldOutBanner.isNullOrEmpty()) {
            imgOverlays.visibility = View.VISIBLE
            Glide.with(AppInfo.getApplication())
                .load(product.sampleImageOverlays?.soldOutBanner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgOverlays)
        } else {
            imgOverlays.visibility = View.GONE
        }

    }

    /**
     * The indicator and arrows show only when AppInfo.isSTA() or AppInfo.isGIA() holds. The text
     * gets a 1-based position, so position 0 of 3 passes 1 and 3.
     */
    fun updatePageIndicator(currentPosition: Int, total: Int) {
        if (!AppInfo.isSTA() && !AppInfo.isGIA()) {
            pageIndicator?.visibility = View.GONE
            previousButton?.visibility = View.GONE
            nextButton?.visibility = View.GONE
            return
        }
        // A single page hides the indicator.
        pageIndicator?.visibility = if (total > 1) View.VISIBLE else View.GONE
        pageIndicator?.text =
            ResHelper.getString(R.string.page_a_of_b, currentPosition + 1, total)
        // The arrows hide at each end, so both are hidden when total is 1.
        previousButton?.visibility = if (currentPosition == 0) View.GONE else View.VISIBLE
        nextButton?.visibility =
            if (currentPosition == total - 1) View.GONE else View.VISIBLE
    }
}
