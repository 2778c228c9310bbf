/*
 * Builds and updates the product page's views: a header promo banner, a thumbnail pager with page
 * indicator, arrows and overlays, and one option row per visible attribute. initThumbNailView must
 * run before onShopProductLoaded, preloadFirstThenRefreshViewPager or updatePageIndicator, since
 * they use the lateinit views it assigns, and setupHeader must run first for the banner to be
 * filled. onShopProductLoaded records hasAiSticker, which the pager's page listener reads on every
 * page change. The view model is shared state: preloading reads its selected design index and
 * product, the colour dialog its custom colour, and OptionChangeListener its selected attribute
 * set.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductAttribute
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.PdpOptionTitleLayoutBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.swbusiness.components.promobanner.PromoBannerContentView
import com.zalrolix.ucd.exp.getColorOptionColumn
import com.zalrolix.ucd.exp.isAllSoldOut
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.fragment.adapter.ThumbnailUrlInfo
import com.zalrolix.ucd.fragment.adapter.UucdPdpdThumbnailPagerAdapter
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.view.ColorItem
import com.zalrolix.ucd.view.ColorSelectWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UucdUiFeature(
    val enabled: Boolean,
    val uucdViewModel: UucdViewModel,
    val childFragmentManager: FragmentManager
) {

    /**
     * Assigned in initThumbNailView; its count is the total that the page listeners pass to
     * updatePageIndicator.
     */
    lateinit var thumbnailPagerAdapter: UucdPdpdThumbnailPagerAdapter

    /**
     * Shown only while the first page is selected and the loaded product brings a sticker.
     */
    lateinit var aiStickerOverlay: ImageView
    lateinit var imgOverlays: AppCompatImageView

    lateinit var thumbnailViewPager: ViewPager
    /**
     * Looked up from the layout; every use goes through ?., so a layout lacking one of these views
     * just skips it.
     */
    var pageIndicator: AppCompatTextView? = null
    var previousButton: ImageView? = null
    var nextButton: ImageView? = null
    /**
     * The running first-thumbnail preload; a new preload cancels it so an older load can't
     * overwrite the adapter after a newer one.
     */
    private var preloadJob: Job? = null

    /** The promo banner in the page header; filled from the product when it loads. */
    private var promoBanner: PromoBannerContentView? = null

    /** Whether the loaded product brings an AI sticker overlay for the first thumbnail page. */
    private var hasAiSticker = false

    /** The option rows generateOptionLayout added, removed again when the rows are built anew. */
    private val optionViews = ArrayList<View>()

    /** Puts the promo banner, hidden until a product brings one, into the header container. */
    fun setupHeader(container: FrameLayout) {
        val banner = PromoBannerContentView(container.context, null)
        banner.visibility = View.GONE
        container.addView(banner)
        promoBanner = banner
    }

    /**
     * Shows what the loaded product brings for the header and the thumbnails: its promo banner and
     * its AI sticker overlay, which sits over the first thumbnail page only.
     */
    fun onShopProductLoaded(response: B2BUucdShopProductResponse) {
        promoBanner?.promoBannerContent = response.banner
        hasAiSticker = !response.aiStickerOverlay.isNullOrEmpty()
        if (response.aiStickerOverlay.isNullOrEmpty()) {
            aiStickerOverlay.visibility = View.GONE
        } else {
            // Follows the page on screen, so a product loaded while the second page is showing
            // keeps the sticker hidden until page 0 is selected.
            aiStickerOverlay.visibility = if (thumbnailViewPager.currentItem == 0) View.VISIBLE else View.GONE
            Glide.with(AppInfo.getApplication())
                .load(response.aiStickerOverlay)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(aiStickerOverlay)
        }
    }

    /**
     * Builds one row per visible attribute at the top of container: its title (with the info icon
     * when the attribute has info, which calls onInfoClicked) and the list of its values. Values
     * given as colours are laid out in a grid, others in a horizontal list. A tap on a value goes
     * through OptionChangeListener: onOptionChanged refreshes the page and currentQuantity gives
     * the quantity to price with. Rows of an earlier call are removed first. The rows are returned
     * by attribute id.
     */
    fun generateOptionLayout(
        context: Context,
        container: ViewGroup,
        attributes: List<ProductAttribute>,
        currentQuantity: UucdPdpSelectorFunction,
        onOptionChanged: UucdPdpSelectorFunction,
        onInfoClicked: (ProductAttribute) -> Unit,
        isWideLayout: () -> Boolean
    ): LinkedHashMap<String, Triple<RecyclerView, UucdPdpOptionAdapter, View?>> {
        // Only views from the previous call are removed; other children of container stay.
        optionViews.forEach { container.removeView(it) }
        optionViews.clear()
        val rows = LinkedHashMap<String, Triple<RecyclerView, UucdPdpOptionAdapter, View?>>()
        val inflater = LayoutInflater.from(context)
        // Rows go in from the top, title then list: with visible attributes A and B, A's title
        // takes 0, its list 1, B's title 2 and its list 3, and container's earlier children
        // follow.
        var index = 0
        for (attribute in attributes) {
            // An attribute is hidden only when invisible is exactly 1.
            if (attribute.invisible == 1) continue
            // A null value list gives an empty row, and null entries are dropped.
            val values = attribute.values.orEmpty().filterNotNull()
            val titleBinding = PdpOptionTitleLayoutBinding.inflate(inflater, container, false)
            titleBinding.textOptionTitle.text = attribute.caption
            titleBinding.textOptionSwipeHint.visibility = View.GONE
            if (attribute.attributeInfo.isNullOrEmpty()) {
                titleBinding.imageOptionInfo.visibility = View.GONE
            } else {
                titleBinding.imageOptionInfo.visibility = View.VISIBLE
                titleBinding.imageOptionInfo.setOnClickListener { onInfoClicked(attribute) }
            }
            val adapter = UucdPdpOptionAdapter()
            // onOptionChanged is passed as the listener's selector and currentQuantity as its
            // finalizePdpSelection.
            val listener = OptionChangeListener(attribute, this, context, onOptionChanged, currentQuantity)
            adapter.addBinder(UucdPdpOptionAdapter.ItemBinder(adapter, titleBinding, listener, values))
            val recyclerView = RecyclerView(context)
            // One value with a non-empty typeValue lays out the whole attribute as a grid, with
            // its column count taken from getColorOptionColumn and the container's current width.
            recyclerView.layoutManager = if (values.any { !it.typeValue.isNullOrEmpty() }) {
                GridLayoutManager(context, getColorOptionColumn(context, isWideLayout, container.width))
            } else {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            recyclerView.adapter = adapter
            container.addView(titleBinding.root, index++)
            container.addView(
                recyclerView,
                index++,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            optionViews.add(titleBinding.root)
            optionViews.add(recyclerView)
            // Attributes without an id share one key, so a later one replaces the earlier entry's
            // value; the third element is always null here.
            rows[attribute.attrId ?: ""] = Triple(recyclerView, adapter, null)
        }
        return rows
    }

    /**
     * Opens the colour picker in the child fragment manager under the tag pdp_color_selector,
     * seeded with the model's custom colour or 000000 when it has none, and passes the picked
     * item's colour to onColorSelected.
     */
    fun showCustomColorDialog(
        context: Context,
        model: UucdViewModel,
        onColorSelected: (String) -> Unit
    ) {
        val item = ColorItem(model.customColor ?: "000000", true, true)
        ColorSelectWindow(
            emptyList(),
            item,
            { selected -> onColorSelected(selected.color) },
            false
        ).show(childFragmentManager, "pdp_color_selector")
    }

    /**
     * Selects the saved design page, marks the adapter compact while the first thumbnail loads on
     * an IO thread, then gives the adapter the full list and leaves compact mode. The sold-out
     * overlay is set at once, without waiting for that load; an empty list skips the preload.
     */
    fun preloadFirstThenRefreshViewPager(
        coroutineScope: LifecycleCoroutineScope,
        viewPagerThumbnails: List<ThumbnailUrlInfo>
    ) {
        // An out-of-range index falls back to page 0: for example 5 with three thumbnails, -1, or
        // any index when the list is empty.
        var selectedIndex = uucdViewModel.selectedDesignIndex
        if (selectedIndex < 0 || selectedIndex >= viewPagerThumbnails.size) {
            selectedIndex = 0
        }

        // ViewPager-based thumbnail carousel
        thumbnailViewPager.setCurrentItem(selectedIndex, false)
        updatePageIndicator(selectedIndex, viewPagerThumbnails.size)

        if (viewPagerThumbnails.isNotEmpty()) {
            thumbnailPagerAdapter.compactSize = true
            thumbnailPagerAdapter.notifyDataSetChanged()

            preloadJob?.cancel()
            // Load the first thumbnail before refreshing the pager with all of them
            preloadJob = coroutineScope.launch(Dispatchers.Main) {
                // Glide's submit().get() blocks, so it runs on the IO dispatcher, and runCatching
                // turns any exception from the load into null.
                val thumbnail = withContext(Dispatchers.IO) {
                    runCatching {
                        Glide.with(AppInfo.getApplication())
                            .load(viewPagerThumbnails[0].url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit()
                            .get()
                    }.getOrNull()
                }
                // A failed preload gets the same adapter state as a successful one, so all
                // thumbnails are shown either way.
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
                // The first setCurrentItem may have been clamped to the adapter's older page
                // count, so the page is selected again once all thumbnails are in.
                thumbnailViewPager.setCurrentItem(selectedIndex, false)
            }
        }
        val product = uucdViewModel.shopProduct.value?.let {
            if (it.isAllSoldOut()) it else null
        }

        // Only an all-sold-out product with a non-empty banner shows it; every other case hides
        // the overlay, so an earlier product's banner doesn't stay.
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
     * Inflates the thumbnail area into container: the pager with its adapter, the page indicator,
     * the arrows (each moves one page) and the overlays. Paging moves the indicator.
     */
    fun initThumbNailView(inflater: LayoutInflater, container: ViewGroup) {
        // With attachToRoot true, inflate returns container itself, so the lookups below search
        // all of container.
        val root = inflater.inflate(R.layout.uucd_pdp_thumbnail_layout, container, true)
        thumbnailViewPager = root.findViewById(R.id.viewpager_thumbnail)
        pageIndicator = root.findViewById(R.id.uucd_page_indicator)
        previousButton = root.findViewById(R.id.uucd_previous_button)
        nextButton = root.findViewById(R.id.uucd_next_button)
        aiStickerOverlay = root.findViewById(R.id.ai_sticker_overlay)
        imgOverlays = root.findViewById(R.id.uucd_img_overlays)
        thumbnailPagerAdapter = UucdPdpdThumbnailPagerAdapter()
        thumbnailViewPager.adapter = thumbnailPagerAdapter
        thumbnailViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updatePageIndicator(position, thumbnailPagerAdapter.count)
                // Page 0 alone isn't enough: hasAiSticker from the last loaded product must also
                // be true.
                aiStickerOverlay.visibility = if (position == 0 && hasAiSticker) View.VISIBLE else View.GONE
            }
        })
        // ViewPager clamps the index to its page range, so previous on the first page and next on
        // the last don't move it.
        previousButton?.setOnClickListener { thumbnailViewPager.currentItem = thumbnailViewPager.currentItem - 1 }
        nextButton?.setOnClickListener { thumbnailViewPager.currentItem = thumbnailViewPager.currentItem + 1 }
    }

    /**
     * Only when AppInfo.isSTA() or AppInfo.isGIA() is true are the indicator and arrows shown;
     * otherwise all three are hidden.
     */
    fun updatePageIndicator(currentPosition: Int, total: Int) {
        if (!AppInfo.isSTA() && !AppInfo.isGIA()) {
            pageIndicator?.visibility = View.GONE
            previousButton?.visibility = View.GONE
            nextButton?.visibility = View.GONE
            return
        }
        // One page, or none, hides the indicator, though its text is still set.
        pageIndicator?.visibility = if (total > 1) View.VISIBLE else View.GONE
        // Shown one-based: position 1 of three thumbnails passes 2 and 3 to page_a_of_b.
        pageIndicator?.text =
            ResHelper.getString(R.string.page_a_of_b, currentPosition + 1, total)
        // With three pages, position 0 hides previous and position 2 hides next; with one page
        // both arrows are hidden.
        previousButton?.visibility = if (currentPosition == 0) View.GONE else View.VISIBLE
        nextButton?.visibility =
            if (currentPosition == total - 1) View.GONE else View.VISIBLE
    }
}
