/*
 * Drives the home screen's tab area: a Compose tab bar plus five promo tab views (pb, pt, fpa, fg,
 * fc) shown over a default "fp" tab, all fed from per-tab JSON read through HomeTabUtil.
 * onCreateView fills homeTabs and inflates the binding. onViewCreated builds the tab items in the
 * activity-scoped view model and applies the JSON to the CTA buttons, labels and slider pagers.
 * onResume then re-reads each tab's config, re-applies it and, 200 ms later, fixes which views are
 * visible. Background strips are cut from one wide image by each tab's position in homeTabs and
 * handed to the view model. Most methods use binding!!, so they must run between onCreateView and
 * onDestroyView.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding
import com.alnoro.jallator.workflow.pages.home.CacheUrls
import com.alnoro.jallator.workflow.pages.home.HomeSlider
import com.alnoro.jallator.workflow.pages.home.HomeTabBaseFragment
import com.alnoro.jallator.workflow.pages.home.view.HomeImageHelper
import com.alnoro.jallator.workflow.pages.homeAnimator.HomeAnimatorConstant
import com.alnoro.wrenda.commonlibrary.tools.CommonFontManager
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapToStringList
import com.zalrolix.utils.dp2Px
import com.viewpagerindicator.CirclePageIndicator
import kotlinx.coroutines.launch

class HomeTabFragment : HomeTabBaseFragment() {
    /**
     * Scoped to the activity through activityViewModels, so it outlives this fragment's view and
     * is shared with any other fragment of that activity that asks for HomeTabViewModel.
     */
    val viewModel: HomeTabViewModel by activityViewModels()
    /**
     * Each slider list is refilled by applyTabData from its tab's "sliders" array; the load*Tab
     * methods and refreshAllTabs read it to decide whether that tab needs a background and whether
     * its view is shown.
     */
    val pbSliders = ArrayList<HomeSlider>()
    val ptSliders = ArrayList<HomeSlider>()
    val fpaSliders = ArrayList<HomeSlider>()
    val giftSliders = ArrayList<HomeSlider>()
    val cardSliders = ArrayList<HomeSlider>()
    /**
     * Ordered active tab keys; a key's index here picks which vertical strip of the shared
     * background it gets in cropAndUpdateTabBackground.
     */
    val homeTabs = ArrayList<String>()
    /**
     * Non-null only from onCreateView until onDestroyView; delayed and async callbacks re-check it
     * or the context before touching views.
     */
    @JvmField var binding: FragmentHomeTabBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // Load the Montserrat Bold font
        CommonFontManager.loadFontFromAsset(
            requireContext(),
            "fonts/Montserrat-Bold.ttf",
            TypefaceConsumer(this, 0)
        )
        // onCreateView has already set the binding, since it always runs before onViewCreated.
        val b = binding!!
        // Ties the composition to the fragment view's lifecycle, so the tab bar is disposed
        // together with the views the binding points at.
        b.composeTabBar.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The click lambda asserts the tab key is non-null and throws if the tab bar ever passes
        // null.
        b.composeTabBar.setContent {
            // The tab bar reads the view model's state itself.
            HomeTabsPage(viewModel = viewModel, onTabClick = { onTabClicked(it!!) })
        }

        // Build the tab items (names, colors, configs)
        setupTabItems()

        // Listen for layout changes of each tab's view
        b.viewPb.addOnLayoutChangeListener(HomeTabLayoutChangeListener(b, 0))
        b.viewPt.addOnLayoutChangeListener(HomeTabLayoutChangeListener(b, 1))
        b.viewFpa.addOnLayoutChangeListener(HomeTabLayoutChangeListener(b, 2))
        b.viewGift.addOnLayoutChangeListener(HomeTabLayoutChangeListener(b, 3))
        b.viewCard.addOnLayoutChangeListener(HomeTabLayoutChangeListener(b, 4))

        // Apply the tab data (CTA, label, sliders, top margin)
        applyTabData()
        stopOnViewCreatedTrace()
    }

    /**
     * Base-class hook; this fragment does no work in it.
     */
    override fun release() {

    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)

        // Build the list of active tab keys
        homeTabs.clear()
        // The list is cleared before refilling, so a recreated view never holds duplicate keys; a
        // duplicate would shift indexOf and shrink every strip width.
        homeTabs.addAll(HomeTabUtil.getHomeTabs())
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeTabBinding.inflate(inflater, container, false)
        stopOnCreateViewTrace()
        return binding!!.root
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()

        // Runs on every resume, so config changes made while the fragment was paused show up when
        // it returns.
        refreshAllTabs()

        stopOnResumeTrace()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references; callbacks posted earlier find null here and return without
        // touching views.
        binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The cached device type is cleared first, so anything reading it during applyTabData sees
        // the new configuration.
        DeviceUtil.resetDeviceTypeCache()
        applyTabData()
    }

    // endregion

    // region UI setup

    /**
     * Crops the given bitmap to the width corresponding to the specified tab and updates the tab background image.
     *
     * @param bitmap | The original bitmap to crop.
     * @param tab | The tab key used to determine the crop region.
     */
    private fun cropAndUpdateTabBackground(bitmap: Bitmap?, tab: String) {
        // Bitmap.createBitmap cannot read a recycled source, and a null context means the fragment
        // is detached, so both cases return without output.
        if (bitmap != null && !bitmap.isRecycled && context != null) {
            // An async load can finish when homeTabs is still empty, so the keys are fetched again
            // here; without them the division below would be by zero.
            if (homeTabs.isEmpty()) {
                homeTabs.addAll(HomeTabUtil.getHomeTabs())
            }
            // A key missing from homeTabs gives -1, and that tab gets no strip.
            val index = homeTabs.indexOf(tab)
            if (index >= 0) {
                // The image is split into equal strips by float division, then truncated: 1080 px
                // over 6 tabs gives 180 px, and index 2 starts at x=360; 1000 px over 6 gives 166
                // px, leaving the last 4 px unused.
                val width = (bitmap.width.toFloat() / homeTabs.size).toInt()
                val x = index * width
                // createBitmap throws when the region passes the source's right edge, so the strip
                // must end within the bitmap width.
                if (x + width <= bitmap.width) {
                    // The height is capped at the bitmap's own height for the same bounds reason.
                    val crop = Bitmap.createBitmap(
                        bitmap, x, 0, width, viewModel.getTabHeight().coerceAtMost(bitmap.height)
                    )
                    // The view model stores the strip against the tab key, where the tab bar reads
                    // it.
                    viewModel.setTabBitmap(crop, tab)
                }
            }
        }
    }

    /**
     * Handles home tab click events. If the clicked tab is the "fp" tab, scrolls the PB home view pager to the first page. Then triggers tab click handling in the view model.
     *
     * @param clickedTab | The tab key identifying which tab was clicked.
     */
    private fun onTabClicked(clickedTab: String) {
        if (clickedTab == "fp") {
            // Page 0 is also the only page on which applyTabData loads a tab background.
            binding!!.pbHomeViewpager.currentItem = 0
        }
        viewModel.onTabClicked(clickedTab, this)
    }

    /**
     * Clears device type cache, re-fetches cache URLs, reloads configuration and images for all tabs. Called from onResume.
     */
    fun refreshAllTabs() {
        DeviceUtil.resetDeviceTypeCache()
        CacheUrls.refreshCacheUrlMap()
        // Each pass replaces only the matching item's config, leaving the other items as they
        // were, so there is one state update per active tab.
        for (tab in homeTabs) {
            val config = HomeTabUtil.getHomeTabConfig(tab)
            viewModel.updateTabUiState { state ->
                state.copy(tabs = state.tabs.map { if (it.key == tab) it.copy(config = config) else it })
            }
        }
        // Runs after the configs are stored, so CTAs, labels and sliders reflect the freshly read
        // JSON.
        applyTabData()
        // The fp tab has a background strip only while another tab is selected; selectTab clears
        // it when fp itself is chosen.
        if (viewModel.uiState.value.selectedTab != "fp") {
            setTabFP()
        }
        // Posted only if the view exists; by the time it runs 200 ms later the view may be
        // destroyed, so the binding is checked again.
        view?.postDelayed({
            val b = binding ?: return@postDelayed
            val pbAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["pb"])
            if (pbAB) {
                b.viewPb.visibility = View.VISIBLE
            }
            // For a tab with a middle button or sliders, the view is shown only while that tab is
            // selected; a tab with neither keeps whatever visibility it already had.
            if (pbAB || pbSliders.isNotEmpty()) {
                b.viewPb.visibility = if (viewModel.uiState.value.selectedTab == "pb") View.VISIBLE else View.GONE
            }
            // The same rule is applied to pt, fpa, fg and fc, each with its own asset name and
            // slider list; fg drives viewGift and fc drives viewCard.
            val ptAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["pt"])
            if (ptAB) {
                b.viewPt.visibility = View.VISIBLE
            }
            if (ptAB || ptSliders.isNotEmpty()) {
                b.viewPt.visibility = if (viewModel.uiState.value.selectedTab == "pt") View.VISIBLE else View.GONE
            }
            val fpaAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fpa"])
            if (fpaAB) {
                b.viewFpa.visibility = View.VISIBLE
            }
            if (fpaAB || fpaSliders.isNotEmpty()) {
                b.viewFpa.visibility = if (viewModel.uiState.value.selectedTab == "fpa") View.VISIBLE else View.GONE
            }
            val fgAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fg"])
            if (fgAB) {
                b.viewGift.visibility = View.VISIBLE
            }
            if (fgAB || giftSliders.isNotEmpty()) {
                b.viewGift.visibility = if (viewModel.uiState.value.selectedTab == "fg") View.VISIBLE else View.GONE
            }

            val fcAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fc"])
            if (fcAB) {
                b.viewCard.visibility = View.VISIBLE
            }
            if (fcAB || cardSliders.isNotEmpty()) {
                b.viewCard.visibility = if (viewModel.uiState.value.selectedTab == "fc") View.VISIBLE else View.GONE
            }
        }, 200)
    }


    /**
     * Updates all tab views' UI based on the current tab data:
     * - Shows the middle or the normal CTA button and sets its text, color, and background from config.
     * - Updates label text and color from linkLabel config.
     * - Fills the slider pager and indicator, and loads the tab background when the pager is on its first page.
     * - Adds a top margin to the tab view when a background color is configured.
     *
     */
    private fun applyTabData() {
        // Returns quietly when no view exists.
        val b = binding ?: return
        // Iterates HomeTabUtil.tabAssetNames rather than homeTabs; entries with no tab data are
        // skipped, and any key not matched below falls back to the pb views and pbSliders.
        HomeTabUtil.tabAssetNames.forEach { (tab, assetName) ->
            val tabData = HomeTabUtil.getHomeTabData(assetName) ?: return@forEach

            // Resolve the view set (CTA buttons, container, label, pager, sliders) for this tab
            val views = when (tab) {
                "fpa" -> TabViews(
                    b.btnFpaCtaMiddle,
                    b.btnFpaCta,
                    b.viewFpa,
                    b.fpaHomeViewpager,
                    b.fpaIndicator,
                    b.tvFpaLabel,
                    fpaSliders
                )
                "pt" -> TabViews(
                    b.btnPtCtaMiddle,
                    b.btnPtCta,
                    b.viewPt,
                    b.ptHomeViewpager,
                    b.ptIndicator,
                    b.tvPtLabel,
                    ptSliders
                )
                "fg" -> TabViews(
                    b.btnGiftCtaMiddle,
                    b.btnGiftCta,
                    b.viewGift,
                    b.giftHomeViewpager,
                    b.giftIndicator,
                    b.tvGiftLabel,
                    giftSliders
                )
                "fc" -> TabViews(
                    b.btnCardCtaMiddle,
                    b.btnCardCta,
                    b.viewCard,
                    b.cardHomeViewpager,
                    b.cardIndicator,
                    b.tvCardLabel,
                    cardSliders
                )
                else -> TabViews(b.btnCtaMiddle, b.btnCta, b.viewPb, b.pbHomeViewpager, b.indicator, b.tvLabel, pbSliders)
            }

            // CTA
            val isMiddle = tabData.optString("button_position") == "middle"
            // Exactly one of the two CTAs is visible; btn is that one and is the only one styled
            // below.
            views.ctaMiddle.visibility = if (isMiddle) View.VISIBLE else View.GONE
            views.ctaNormal.visibility = if (isMiddle) View.GONE else View.VISIBLE
            val btn = if (isMiddle) views.ctaMiddle else views.ctaNormal

            views.view.run {
                if (isMiddle) {
                    // post defers the check until after layout; a zero width or height means the
                    // view is not laid out yet, and nothing moves. For h=400 and a 100 px button,
                    // y becomes 150.
                    post {
                        // Center the middle CTA vertically once the tab view has been laid out
                        val w = views.view.width
                        val h = views.view.height
                        if (w > 0 && h > 0) {
                            views.ctaMiddle.y = (h - views.ctaMiddle.height) / 2f
                        }
                    }
                }
            }

            // Label
            val label = views.label
            // With no link_button object, the button keeps its earlier text, colour and listener;
            // Color.parseColor throws IllegalArgumentException if text_color is empty or
            // malformed.
            tabData.optJSONObject("link_button")?.let { lb ->
                btn.text = lb.optString("text")
                btn.setTextColor(Color.parseColor(lb.optString("text_color")))
                // An unusable background_color falls back to the tab's own colour, and
                // resolveColor gives white for a key not in tabColors.
                btn.background = getShapeDrawable(
                    ColorUtil.colorWithHexString(lb.optString("background_color"), resolveColor(tabColors[tab]))
                )
                CommonFontManager.loadFontFromAsset(requireContext(), "fonts/Montserrat-SemiBold.ttf", TypefaceConsumer(btn, 1))
                // A listener is set only when a link or raw link exists; an old listener is not
                // removed when the link disappears.
                if (lb.optString("link_url").isNotEmpty() || lb.optString("raw_link").isNotEmpty()) {
                    btn.setOnClickListener(HomeTabClickListener(this, tab))
                }
            }
            // A missing link_label clears the text but leaves the previous text colour.
            label.text = tabData.optJSONObject("link_label")?.optString("text") ?: ""
            tabData.optJSONObject("link_label")?.let { ll ->
                label.setTextColor(Color.parseColor(ll.optString("text_color")))
            }

            // Background image
            val sliders = tabData.optJSONArray("sliders")
            // A missing or empty array leaves the old slider list, adapter and indicator
            // untouched.
            if (sliders != null && sliders.length() > 0) {
                views.sliders.clear()
                // sortIndex holds a default resource resolved from the URL; loadTabImgBackground
                // uses it as a resource id and falls back to imageUrl only when it is null.
                views.sliders.addAll(sliders.mapToStringList().map { url ->
                    HomeSlider().apply {
                        imageUrl = CacheUrls.getRealUrl(url)
                        sortIndex = CacheUrls.getDefaultRes(url)
                    }
                })
                // A fresh adapter is built on every apply, even when the URLs have not changed.
                views.pager.adapter = HomeTabViewPagerAdapter(views.sliders)
                views.indicator.run {
                    // With a single slide the indicator is hidden but keeps its space, and swiping
                    // is blocked.
                    if (sliders.length() <= 1) {
                        visibility = View.INVISIBLE
                        views.pager.setForbiddenTouch(true)
                    } else {
                        visibility = View.VISIBLE
                        views.pager.setForbiddenTouch(false)
                    }
                    // Bound after the adapter is set, so the indicator reads the new page count.
                    setViewPager(views.pager)
                }
                // Backgrounds load only while the pager is on page 0, and each load*Tab does
                // nothing while its own view is visible.
                if (views.pager.currentItem == 0) {
                    when (tab.lowercase()) {
                        "fpa" -> loadFpaTab()
                        "pt" -> loadPtTab()
                        "pb" -> loadPbTab()
                        "fg" -> loadGiftTab()
                        "fc" -> loadCardTab()
                    }
                }
            }

            // Background color — add top margin when bg_color is configured
            val bgColor = tabData.optJSONObject("home_tab_config")?.optString("bg_color")
            // A non-empty bg_color gives a 12 dp top margin, and anything else resets it to 0, so
            // removing the colour undoes the margin.
            val hasBgColor = !bgColor.isNullOrEmpty()
            // The cast throws ClassCastException if the parent's layout params are not
            // MarginLayoutParams.
            val params = (views.view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 12.dp2Px().takeIf { hasBgColor } ?: 0
            }
            // Reassigning the params makes the view request a new layout, so the margin takes
            // effect.
            views.view.layoutParams = params
        }
    }

    /**
     * Holds references to all view components (CTA buttons, container, label,
     * pager, and slider list) for a single home tab.
     */
    data class TabViews(
        val ctaMiddle: TextView,
        val ctaNormal: TextView,
        val view: View,
        val pager: LoopViewPager,
        val indicator: CirclePageIndicator,
        val label: TextView,
        val sliders: MutableList<HomeSlider>
    )

    /**
     * Switches the active tab to the specified tab key, updating background visibility. Shows only the selected tab's view and loads the backgrounds of the other tabs.
     *
     * @param tab | The tab key to select (e.g. fp, pb, pt, fpa, fg, fc).
     */
    fun selectTab(tab: String) {
        /**
         * The selection is stored before any view changes, so the tab bar and later reads of
         * selectedTab agree.
         */
        viewModel.updateTabUiState { it.copy(selectedTab = tab) }
        /**
         * An unknown key filters nothing out, so all six backgrounds are loaded and no view
         * visibility changes.
         */
        val hideTabs = listOf("fp", "pb", "pt", "fpa", "fg", "fc")
            .filter { it != tab }
        val b = binding!!
        when (tab) {
            "fp" -> {
                // Choosing fp clears its strip and hides all five promo views.
                viewModel.setTabBitmap(null, "fp")
                b.viewPb.visibility = View.GONE
                b.viewPt.visibility = View.GONE
                b.viewFpa.visibility = View.GONE
                b.viewGift.visibility = View.GONE
                b.viewCard.visibility = View.GONE
            }
            "pb", "pt", "fpa", "fg", "fc" -> {
                // Middle-button tabs get white from setTabOrder and the tab colour from
                // setTabIconRes; the others get the tab colour and lose their strip.
                val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames[tab])
                if (isAB) {
                    viewModel.setTabOrder(resolveColor(R.color.clrWhite), tab)
                    viewModel.setTabIconRes(resolveColor(tabColors[tab]), tab)
                } else {
                    viewModel.setTabOrder(resolveColor(tabColors[tab]), tab)
                    viewModel.setTabBitmap(null, tab)
                }
                b.viewPb.visibility = if (tab == "pb") View.VISIBLE else View.GONE
                b.viewPt.visibility = if (tab == "pt") View.VISIBLE else View.GONE
                b.viewFpa.visibility = if (tab == "fpa") View.VISIBLE else View.GONE
                b.viewGift.visibility = if (tab == "fg") View.VISIBLE else View.GONE
                b.viewCard.visibility = if (tab == "fc") View.VISIBLE else View.GONE
            }
        }
        /**
         * Must run after the visibility changes above: each load*Tab skips a visible view, so the
         * selected tab gets no background strip and the hidden ones do.
         */
        hideTabs.forEach { hiddenTab ->
            when (hiddenTab) {
                "fp" -> setTabFP()
                "pb" -> loadPbTab()
                "pt" -> loadPtTab()
                "fpa" -> loadFpaTab()
                "fg" -> loadGiftTab()
                "fc" -> loadCardTab()
            }
        }
    }

    // endregion

    private fun setTabFP() {
        // Which home background resource is used depends on
        // HomeAnimatorConstant.isHomeAnimatorUpsell().
        val backgroundRes = HomeImageHelper.getHomeBackgroundImage(HomeAnimatorConstant.isHomeAnimatorUpsell())
        // Launched in the view lifecycle scope, so the load is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = context ?: return@launch
            val bitmap = viewModel.getResourceBitmap(ctx, backgroundRes)
            cropAndUpdateTabBackground(bitmap, "fp")
        }
    }

    /**
     * A tab gets a background only while its view is hidden and it has a middle button or at least
     * one slider; binding!! throws if the view is gone.
     */
    private fun loadCardTab() {
        val b = binding!!
        if (b.viewCard.visibility != View.VISIBLE) {
            val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fc"])
            if (isAB || cardSliders.isNotEmpty()) {
                loadTabImgBackground("fc", cardSliders.getOrNull(0), HomeImageHelper.getTabBackgroundImage("fc"))
            }
        }
    }

    /**
     * Same rule as loadCardTab, applied to fg with viewGift and giftSliders.
     */
    private fun loadGiftTab() {
        val b = binding!!
        if (b.viewGift.visibility != View.VISIBLE) {
            val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fg"])
            if (isAB || giftSliders.isNotEmpty()) {
                loadTabImgBackground("fg", giftSliders.getOrNull(0), HomeImageHelper.getTabBackgroundImage("fg"))
            }
        }
    }

    private fun loadFpaTab() {
        val b = binding!!
        if (b.viewFpa.visibility != View.VISIBLE) {
            val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["fpa"])
            if (isAB || fpaSliders.isNotEmpty()) {
                loadTabImgBackground("fpa", fpaSliders.getOrNull(0), HomeImageHelper.getTabBackgroundImage("fpa"))
            }
        }
    }

    /**
     * Same rule for pb; the pt and fpa loaders below follow it too.
     */
    private fun loadPbTab() {
        val b = binding!!
        if (b.viewPb.visibility != View.VISIBLE) {
            val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["pb"])
            if (isAB || pbSliders.isNotEmpty()) {
                loadTabImgBackground("pb", pbSliders.getOrNull(0), HomeImageHelper.getTabBackgroundImage("pb"))
            }
        }
    }

    private fun loadPtTab() {
        val b = binding!!
        if (b.viewPt.visibility != View.VISIBLE) {
            val isAB = HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames["pt"])
            if (isAB || ptSliders.isNotEmpty()) {
                loadTabImgBackground("pt", ptSliders.getOrNull(0), HomeImageHelper.getTabBackgroundImage("pt"))
            }
        }
    }

    /**
     * Loads the tab background from the slider's default resource or, failing that, from its URL,
     * falling back to the given resource when the URL cannot be loaded.
     */
    private fun loadTabImgBackground(tab: String, slider: HomeSlider?, fallbackRes: Int) {
        val colorRes = tabColors[tab]
        // Middle-button tabs never load an image, only colours, whatever the slider holds.
        if (HomeTabUtil.isMiddleButton(HomeTabUtil.tabAssetNames[tab])) {
            viewModel.setTabOrder(resolveColor(R.color.clrWhite), tab)
            viewModel.setTabIconRes(resolveColor(colorRes), tab)
            return
        }
        viewModel.setTabOrder(resolveColor(colorRes), tab)
        // Without a slider, only the tab colour is set.
        if (slider == null) {
            return
        }
        // Captured now because viewLifecycleOwner throws IllegalStateException once the view is
        // gone, and the failure callback may fire later.
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        val defaultRes = slider.sortIndex
        // A known default resource is decoded locally and the network is skipped.
        if (defaultRes != null) {
            lifecycleScope.launch {
                val ctx = context ?: return@launch
                val bitmap = viewModel.getResourceBitmap(ctx, defaultRes)
                cropAndUpdateTabBackground(bitmap, tab)
            }
            return
        }
        // Loads without a target view; cropAndUpdateTabBackground re-checks the bitmap and context
        // when the result arrives.
        FPImageLoader.getInstance().loadBitmapAsync(
            slider.imageUrl,
            null,
            FPImageLoader.defaultOptions,
            object : SimpleFPImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    cropAndUpdateTabBackground(loadedImage, tab)
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                    // On failure the given fallback resource is decoded and cropped in its place.
                    lifecycleScope.launch {
                        val ctx = context ?: return@launch
                        val bitmap = viewModel.getResourceBitmap(ctx, fallbackRes)
                        cropAndUpdateTabBackground(bitmap, tab)
                    }
                }
            }
        )
    }

    /**
     * Rebuilds the tab keys and items, so names and colours are read again (after a locale change).
     */
    fun resetTabs() {
        // Cleared before refilling, so the keys are never duplicated.
        homeTabs.clear()
        homeTabs.addAll(HomeTabUtil.getHomeTabs())
        setupTabItems()
    }

    private fun setupTabItems() {
        // Unknown keys get the fp name and white.
        val tabItems = homeTabs.map { key ->
            val (nameRes, colorRes) = when (key) {
                "fpa" -> R.string.TXT_TAB_FPA to R.color.fpa_tab_color
                "pt" -> R.string.TXT_TAB_PT to R.color.pt_tab_color
                "pb" -> R.string.TXT_TAB_PB to R.color.pb_tab_color
                "fg" -> R.string.TXT_TAB_FG to R.color.fg_tab_color
                "fc" -> R.string.TXT_TAB_FC to R.color.fc_tab_color
                else -> R.string.TXT_TAB_FP to R.color.clrWhite
            }
            TabItemUiState(
                key,
                getString(nameRes),
                resolveColor(colorRes),
                HomeTabUtil.getHomeTabConfig(key),
                null,
                null,
                false,
                false,
            )
        }
        // Clean up previous bitmaps before replacing with new list.
        viewModel.updateTabUiState { state ->
            val newBitmaps = tabItems.mapNotNull { it.backgroundBitmap }.toSet()
            // Old bitmaps not reused by the new list are recycled before the list is replaced, so
            // their memory is freed rather than left to the old items.
            for (item in state.tabs) {
                val bmp = item.backgroundBitmap
                if (bmp != null && bmp !in newBitmaps && !bmp.isRecycled) bmp.recycle()
            }
            state.copy(tabs = tabItems)
        }
        // Every rebuild resets the selection to fp.
        viewModel.updateTabUiState { it.copy(selectedTab = "fp") }
    }

    private fun resolveColor(colorRes: Int?): Int {
        // A null resource falls back to white; requireContext throws if the fragment is detached.
        return requireContext().getColor(colorRes ?: R.color.clrWhite)
    }

    companion object {
        /**
         * Has no "fp" entry, so lookups for fp return null and resolve to white.
         */
        @JvmField val tabColors = mapOf(
            "pb" to R.color.pb_tab_color,
            "pt" to R.color.pt_tab_color,
            "fpa" to R.color.fpa_tab_color,
            "fg" to R.color.fg_tab_color,
            "fc" to R.color.fc_tab_color,
        )

        /**
         * Creates and returns a rounded GradientDrawable with the given background color and 5dp corner radius.
         *
         * @param color The background color for the drawable.
         * @return A GradientDrawable configured with rounded corners and fill color.
         */
        @JvmStatic
        fun getShapeDrawable(color: Int): GradientDrawable {
            val shapeDrawable = GradientDrawable()
            shapeDrawable.setColor(color)
            // 5 dp is converted to pixels for the current screen density.
            shapeDrawable.cornerRadius = DeviceUtil.dp2px(5.0f).toFloat()
            return shapeDrawable
        }
    }
}
