/*
 * Loads the product designs for a slug, optionally shows a banner above them, and lists them in a
 * grid under a row of filter pills. onViewCreated reads the arguments, shows progress and fetches
 * the list on the Main-bound scope. On success it sets the title, then either starts the banner or
 * builds the filter and grid right away. When a banner is shown, its callbacks build the filter
 * and grid once the banner finishes loading. initFilter must run before initImageCarousel, because
 * the grid reads the filter's selected pill, and both need response to be set. gotoNext builds or
 * merges an item, stores its template and config, and hands them to onTemplateLoaded.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.mydeaslib.databinding.MdFragmentCarouselV2Binding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.adapter.MDCarouselAdapter
import com.zalrolix.ucd.fragment.adapter.MDCarouselFilterAdapter
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType
import com.zalrolix.ucd.model.categorys.Pill
import com.zalrolix.ucd.model.categorys.ProductInfo
import com.zalrolix.ucd.model.categorys.UUCDListResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.shopUucdProductList
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdTrackingUtils
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MDCarouselV2Fragment : UCDBaseFragment() {
    lateinit var binding: MdFragmentCarouselV2Binding

    /**
     * Only the children of scope are cancelled, so the scope itself stays usable and later
     * launches still run.
     */
    override fun release() {
        scope.coroutineContext.cancelChildren()
    }
    /**
     * Set only when a banner is shown; onConfigurationChanged uses it to re-lay out or reload that
     * banner.
     */
    var bannerUrl: String? = null
    lateinit var preViewRecyclerView: RecyclerView
    lateinit var filterRecyclerView: RecyclerView
    var carouselAdapter: MDCarouselAdapter? = null
    var filterAdapter: MDCarouselFilterAdapter? = null
    /**
     * Assigned in the onViewCreated coroutine before initFilter or initImageCarousel can run;
     * reading it earlier throws.
     */
    lateinit var response: UUCDListResponse
    var defaultDesignId: String? = null
    var defaultProductId: String? = null
    /**
     * Passed unchanged to onTemplateLoaded; the code here never changes it from DesignerPager.
     */
    var navigateType: NavigateType = NavigateType.DesignerPager
    /**
     * True only when entryType is "1up"; it picks one grid column instead of two and turns on the
     * adapter's largeText.
     */
    var isSingleColumn = false
    var onTemplateLoaded: ((UCDTemplate?, UCDConfigurations?, NavigateType) -> Unit)? = null
    var slug = ""
    var entryType = "2up"
    var bannerString: String? = null
    /**
     * Bound to the main thread and not tied to the fragment lifecycle; its jobs are cancelled only
     * through release.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    private fun initFilter() {
        filterRecyclerView = binding.rlFilter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        filterRecyclerView.setLayoutManager(layoutManager)
        if (context != null) {
            filterAdapter = MDCarouselFilterAdapter()

            val pills = response.pills?.filterNotNull()
            // Picks the first pill whose isDefault is 1, falling back to the first pill. For
            // example, pills [A(isDefault 0), B(isDefault 1)] select B. The result is null when
            // pills is null or empty.
            val selectedPill = pills?.firstOrNull { it.isDefault == 1 } ?: pills?.firstOrNull()
            filterAdapter?.selectedPill = selectedPill
            filterAdapter?.submitList(pills)

            filterAdapter?.setOnItemClickListener(CarouselItemClickListener(1, this))
        } else {
            filterAdapter = null
        }
        // Runs even when filterAdapter is null, so a missing context leaves the list without an
        // adapter.
        filterRecyclerView.setAdapter(filterAdapter)
    }

    private fun initImageCarousel() {
        binding.btSwitch.setOnClickListener(FragmentClickListener(this, 1))

        preViewRecyclerView = binding.recycler
        preViewRecyclerView.setLayoutManager(GridLayoutManager(context, if (isSingleColumn) 1 else 2))

        if (context != null) {
            carouselAdapter = MDCarouselAdapter(WeakReference(lifecycleScope))
            carouselAdapter?.largeText = isSingleColumn
            val selectedPill = filterAdapter?.selectedPill
            // A selected pill with no design list keeps every product; otherwise only products
            // whose designId appears in that list remain. For example, designList [7, 3] keeps
            // only designs 7 and 3.
            val list = response.list.filterNotNull().filter { it ->
                val designList = selectedPill?.designList
                if (designList.isNullOrEmpty()) {
                    true
                } else {
                    designList?.contains(it.designId) == true
                }
            }
            // The filtered products are then ordered by their position in the pill's design list.
            carouselAdapter?.submitList(sortByPillDesignOrder(list, selectedPill))
            carouselAdapter?.setOnItemClickListener(CarouselItemClickListener(0, this))
        } else {
            carouselAdapter = null
        }
        preViewRecyclerView.adapter = carouselAdapter
    }

    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        binding = MdFragmentCarouselV2Binding.inflate(inflater)
        // The banner and the top section stay hidden until the product list has loaded.
        binding.flBanner.visibility = View.GONE
        binding.clTops.visibility = View.GONE
        stopOnCreateViewTrace()
        return binding.root
    }

    private fun initLiveBanner(url: String, isOnlyLoadImage: Boolean) {
        binding.flBanner.visibility = View.VISIBLE
        // On a first load the spinner shows and both banner views are hidden. On a reload after a
        // configuration change, isOnlyLoadImage is true and the current views are left as they
        // are.
        if (!isOnlyLoadImage) {
            binding.bannerLoading.visibility = View.VISIBLE
            binding.banner.visibility = View.GONE
            binding.bannerImage.visibility = View.GONE
        }

        // An image URL goes straight into bannerImage at a 1500x311 request size. Any other URL is
        // fetched as JSON and rendered by banner.buildLayout in BannerRequestCallback.
        if (isImageUrl(url)) {
            binding.bannerImage.visibility = View.VISIBLE
            MDResourceHelper.getInstance().loadImageForDensity(url, FPImageSize(1500, 311), binding.bannerImage, -1, MDCarouselV2Fragment.BannerImageListener(this, isOnlyLoadImage))
            return
        }

        ApiClient.request(ApiClient.getService(ApiStores::class.java).getJSONFromUrl(url), BannerRequestCallback(this, isOnlyLoadImage))
    }

    fun gotoNext() {
        scope.launch {
            val product = MDUpsellManager.getInstance()?.currentProduct
            // Uses defaultProductId when the current product's productTypeId is 0. Otherwise it
            // uses that id as a string, which is "null" when there is no current product.
            val upsellProductId = if (product?.productTypeId == 0) defaultProductId else product?.productTypeId.toString()
            // When a cached item exists, the design id stored in its template configuration
            // replaces defaultDesignId.
            val itemId = UCDCacheHelper.getCachedItemId(defaultProductId, defaultDesignId)
            var configDesignId = defaultDesignId
            if (itemId != null) {
                val ucdModel = UCDTemplateLocalDataSource.queryTemplateData(itemId)
                configDesignId = ucdModel?.ucdConfigurations?.designId?.toString() ?: defaultDesignId
            }
            // Without a product id or a design id nothing is created; progress is hidden and the
            // coroutine ends.
            if (defaultProductId.isNullOrEmpty() || configDesignId.isNullOrEmpty()) {hideProgress(); return@launch}
            defaultProductId?.let { productId ->
                val createItem = UCDTemplateRepository.createUucdItem(
                    "", "",
                    productId,
                    1,
                    "",
                    configDesignId,
                    "",
                    "",
                    "",
                    itemId,
                    "",
                    MDProductJsonManager.getCartSyncPending(),
                    null,
                    null,
                    null, null, upsellProductId, null
                )
                // The merged item from the cache is preferred, with the newly created item as the
                // fallback.
                val uucdItem = UCDCacheHelper.getMergeItem(defaultProductId, configDesignId, createItem) ?: createItem
                if (uucdItem == null){hideProgress(); return@launch}
                val uucdData = uucdItem.ucdData
                // Sub-templates are sorted by sortOrder before the template is stored and passed
                // on.
                val templateModel = uucdData?.copy(subTemplates = uucdData.subTemplates?.sortedBy { it.sortOrder })
                val uucdConfig = uucdItem.ucdConfig
                // The template and config are stored before onTemplateLoaded runs, so the receiver
                // gets data that is already persisted.
                UCDTemplateRepository.insertTemplateAndConfig("", templateModel, uucdConfig, true)
                onTemplateLoaded?.let { it(templateModel, uucdConfig, navigateType) }
            }
            hideProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Missing arguments fall back to an empty slug and the "2up" entry type.
            slug = getString("arg_slug") ?: ""
            bannerString = getString("arg_banner_string")
            entryType = getString("arg_entry_type") ?: "2up"
        }
        // Local copies are made so the coroutine uses the values read from the arguments at this
        // point.
        val slug = this.slug
        val bannerString = this.bannerString
        showProgress(null, this.getString(R.string.TXT_LOADING), false)
        isSingleColumn = entryType == "1up"
        binding.btSwitch.setImageDrawable(ResHelper.getDrawable(if (isSingleColumn) R.drawable.ic_list_view else R.drawable.ic_grid_view))
        scope.launch {
            try {
                val product = MDUpsellManager.getInstance().currentProduct
                var productTypeId = product?.productTypeId.toString()
                // Once MDUcdUtil reports loaded or ready, the current product's upsellingProductId
                // is used for tracking and fetching instead of its productTypeId.
                if (MDUcdUtil.isLoaded || MDUcdUtil.isReady) {
                    productTypeId = MDUpsellManager.getInstance().currentProduct.upsellingProductId.toString()
                }
                UcdTrackingUtils.ampTrackChooseDesignViewed(productTypeId)
                val designId = MDUcdUtil.productDesign?.relatedDesignId
                val load = UCDTemplateRepository.shopUucdProductList(slug, productTypeId, designId, MDUcdUtil.isSaving)
                hideProgress()
                // A null result leaves clTops hidden and shows neither a banner nor any lists.
                if (load == null) return@launch
                response = load
                withContext(Dispatchers.Main) {
                    setEditorTitle(load.pagerTitleName ?: "")
                    binding.clTops.visibility = View.VISIBLE
                    // A non-empty bannerUrl from the response wins; otherwise the banner string
                    // from the arguments is used.
                    val bannerUrl = load.bannerUrl.takeIf { !it.isNullOrEmpty() } ?: bannerString
                    if (!bannerUrl.isNullOrEmpty()) {
                        this@MDCarouselV2Fragment.bannerUrl = bannerUrl
                        // On this path the filter and grid are built later, by the banner's load
                        // callbacks.
                        initLiveBanner(bannerUrl, false)
                    } else {
                        initFilter()
                        initImageCarousel()
                    }
                }
                // The activity is notified only when the list is non-empty and none of isSaving,
                // isLoaded or isReady is set. The first product's id becomes the selected item.
                if (load.list.isNotEmpty() && !MDUcdUtil.isSaving && !MDUcdUtil.isLoaded && !MDUcdUtil.isReady) {
                    val mdProductInfo = MDProductFactory.MDProductInfo()
                    val item = MDProductFactory.PCMDItemInfo()
                    item.productId = load.list[0]?.productId
                    mdProductInfo.selectedItem = item
                    MyDealStatusManager.notifyActivityCreated(activity, this@MDCarouselV2Fragment, mdProductInfo)
                }
            } catch (e: Throwable) {
                hideProgress()
                LoggerUtil.logException(e)
            }
        }
        // Applied right away, before the list has loaded, so the grid width is limited from the
        // start.
        DeviceExtUtil.limitContentWidth(binding.recycler, activity, true)
        stopOnViewCreatedTrace()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DeviceExtUtil.limitContentWidth(binding.recycler, activity, true)
        binding.recycler.post(DeferredActionRunnable(this, 0))
        val bannerUrl = this.bannerUrl
        if (bannerUrl != null) {
            // For an image banner, only the image already shown is re-laid out. A JSON banner is
            // fetched again with isOnlyLoadImage true, so the filter and grid are not rebuilt.
            if (MDCarouselV2Fragment.isImageUrl(bannerUrl)) {
                if (binding.bannerImage.visibility == View.VISIBLE) {
                    adjustBannerImageLayout(null, binding.bannerImage)
                }
                return
            }
            initLiveBanner(bannerUrl, true)
        }
    }

    private fun adjustBannerImageLayout(bitmap: Bitmap?, view: View?) {
        val imageView = view as? ImageView ?: return

        val layoutParams = imageView.layoutParams
        // Size comes from the loaded bitmap, then from the drawable's intrinsic size, and is 0
        // when neither exists.
        val width = bitmap?.width ?: imageView.drawable?.intrinsicWidth ?: 0
        val height = bitmap?.height ?: imageView.drawable?.intrinsicHeight ?: 0
        if (width > 0 && height > 0) {
            layoutParams.width = DeviceUtil.getScreenWidth(requireContext())
            // Keeps the aspect ratio at full screen width using integer math. For example, a
            // 1500x311 bitmap on a 1080 px screen gives a height of 1080*311/1500 = 223.
            layoutParams.height = layoutParams.width * height / width
            imageView.setLayoutParams(layoutParams)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            return
        }
        // Without usable dimensions, only the height is set, to 200dp, and the width is left as it
        // was.
        layoutParams.height = DeviceUtil.dipToPixels(200f)
        imageView.setLayoutParams(layoutParams)

    }

    internal class BannerImageListener(val fragment: MDCarouselV2Fragment, private val isOnlyLoadImage: Boolean) : MDResourceHelper.OnImageLoadedListener {

        override fun onImageLoaded(url: String?, view: View?, loadedBitmap: Bitmap?) {
            // The load can finish after the fragment is detached; isAdded guards against touching
            // the binding then.
            if (fragment.isAdded) {
                fragment.binding.bannerLoading.visibility = View.GONE
                fragment.adjustBannerImageLayout(loadedBitmap, view)
                // The filter and grid are built only on the first load, not on a reload after a
                // configuration change.
                if (!isOnlyLoadImage) {
                    fragment.initFilter()
                    fragment.initImageCarousel()
                }
            }
        }

    }

    private class BannerRequestCallback(val fragment: MDCarouselV2Fragment, private val isOnlyLoadBanner: Boolean) : ApiCallback<JSONObject>() {

        override fun onFailure(error: String) {
            LoggerUtil.logException(TAG, IllegalStateException(error))
            if (!isOnlyLoadBanner) {
                // Only a first-load failure gives the banner a 200dp height; a failed reload
                // leaves its size unchanged.
                fragment.binding.banner.getLayoutParams().height = DeviceUtil.dipToPixels(200f)
            }
            fragment.binding.bannerLoading.visibility = View.GONE
        }

        override fun onFinish() {
            fragment.binding.bannerLoading.visibility = View.GONE
            // As with the image listener, the lists are built only when this is not a banner-only
            // reload.
            if (!isOnlyLoadBanner) {
                fragment.initFilter()
                fragment.initImageCarousel()
            }
        }

        override fun onSuccess(data: JSONObject) {
            try {
                fragment.binding.banner.setVisibility(View.VISIBLE)
                // The response's "value" field holds a JSON string that is parsed a second time. A
                // parse error is logged and the banner stays visible.
                val bannerString = data.getString("value")
                val bannerJson = JSONObject(bannerString)
                fragment.binding.banner.buildLayout(bannerJson)
            } catch (e: JSONException) {
                LoggerUtil.logException(TAG, e)
            }
        }
    }

    companion object {
        @JvmField val TAG = MDCarouselV2Fragment::class.java.simpleName

        // Orders products by the position of their design in the pill's design list; unlisted designs go last.
        fun sortByPillDesignOrder(list: List<ProductInfo>, pill: Pill?): List<ProductInfo> {
            val designIds = pill?.designList?.filterNotNull()
            if (designIds.isNullOrEmpty()) return list
            // Maps each design id to its index; with duplicate ids the later index wins. For
            // example, designList [5, 2] gives {5:0, 2:1}, and products with designs 2, 9, 5 come
            // out as 5, 2, 9. Unlisted designs tie at Int.MAX_VALUE and keep their original order,
            // because sortedBy is stable.
            val orderMap = designIds.mapIndexed { index, designId -> designId to index }.toMap()
            return list.sortedBy { orderMap[it.designId] ?: Int.MAX_VALUE }
        }
        fun isImageUrl(bannerUrl: String): Boolean {
            val s = bannerUrl.lowercase(Locale.ROOT)
            // A case-insensitive suffix check, so "BANNER.PNG" matches but "a.png?x=1" does not.
            return (s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png")) || s.endsWith(".webp")
        }
    }
    override fun isToolbarEnabled(): Boolean {
        return true
    }
}
