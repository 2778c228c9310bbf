/*
 * Shows the products of one category, picked by a code in the fragment arguments, in a Compose
 * grid hosted in binding.cv and fed by CategoryViewModelV2. onViewCreated starts three separate
 * loads when the code is present: a small product fetch, a filter fetch keyed by the category plus
 * the related params, and a full product fetch. A progress indicator follows the view model's
 * auxState. The fragment is registered with EventBus for each view's lifetime. Its events refetch
 * the list or update a favourite, and sort or filter changes refresh the list and scroll the grid
 * back to the top.
 */
package com.zalrolix.swbusiness.components.categories.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.swbusiness.SwbBaseFragment
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryViewModelV2
import com.zalrolix.swbusiness.configs.PdpConfigs
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.databinding.SwbFragmentProductListBinding
import com.zalrolix.swbusiness.event.FreeGiftsPriceUpdateEvent
import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.tracklib.SWCategoryViewed
import com.zalrolix.tracklib.TrackEventManager
import com.pelvobex.lib.network.responses.product.AttributeValue
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class ProductsByCategoryCodeFragmentV2 : SwbBaseFragment() {
    private lateinit var binding: SwbFragmentProductListBinding

    private val onItemClicked: (Any?) -> Unit = {}

    private val onTrackProductItemViewed: (Any?) -> Unit = {}

    /**
     * A tapped product, with the quick option picked on its card (null when none), becomes the
     * product page's configs and goes to the item click handler. The option travels as one
     * attrId to valueId entry.
     */
    val contentFactory: (ProductItem, AttributeValue?) -> Unit = { item, option ->
        onItemClicked(PdpConfigs(item.productId, item.b2bProductId, item.id, item.productType, item.productTypeCategory.value,
            item.categoryId, item.isFavorite, item.name, getCategoryCode().orEmpty(), item.isSingleCard,
            price = item.price, originalPrice = item.originalPrice,
            categorySource = arguments?.getString(ARG_PARAM_CATEGORY_SOURCE, null),
            attrParams = option?.let { mapOf(it.attrId to it.valueId) }))
    }

    private val enabled = true

    /**
     * False for the PC and GA app names, true otherwise. It is computed once on first access and
     * passed to every view model fetch.
     */
    val isComposeEnabled by lazy {
        !isPcOrGaApp()
    }

    val viewModel by viewModels<CategoryViewModelV2>()

    /**
     * A null design id is sent as an empty string, and a missing category code is also sent as an
     * empty string.
     */
    private val onFavoriteClicked: (String?, Boolean) -> Unit = { designId, isFavourite ->
        viewModel.updateFavorite(getCategoryCode().orEmpty(), designId.orEmpty(), isFavourite)
    }

    /**
     * Returns null when there are no arguments or the key is absent. onViewCreated and the free
     * gifts handler skip loading in that case, while the other callers pass an empty string.
     */
    fun getCategoryCode() = arguments?.getString(ARG_CATEGORY_CODE, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets its super call with a start and stop trace, so the
        // measured span covers the base class work.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)

        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)

        // binding is lateinit, so onViewCreated and the Compose content must only run after this
        // assignment.
        binding = SwbFragmentProductListBinding.inflate(inflater)

        // Resolves the lazy switch early
        isComposeEnabled
        getCategoryCode()

        arguments?.getString(ARG_PARAM_TITLE, null)

        // A category view event is dispatched every time the view is created, including when the
        // fragment's view is rebuilt.
        TrackEventManager.dispatch(SWCategoryViewed())

        // Paired with the unregister in onDestroyView, so each view lifetime registers this
        // fragment once.
        EventBus.getDefault().register(this)

        stopOnCreateViewTrace()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)

        super.onViewCreated(view, savedInstanceState)

        binding.cv.setContent {
            // The grid state and scope are remembered across recompositions. Sort and filter
            // callbacks therefore scroll the same grid, and their coroutines end when this content
            // leaves composition.
            val gridState = rememberLazyGridState()
            val coroutineScope = rememberCoroutineScope()
            CategoryProductsScreen(
                viewModel = viewModel,
                gridState = gridState,
                onItemClicked = onItemClicked,
                onTrackProductItemViewed = onTrackProductItemViewed,
                onFavoriteClicked = onFavoriteClicked,
                onTitleLoaded = { title ->
                    coroutineScope.launch { updateToolBarTitleIfNeed(title) }
                },
                onSortChanged = {
                    coroutineScope.launch { refreshProductsAndScrollToTop(gridState) }
                },
                onFilterChanged = {
                    coroutineScope.launch { refreshProductsAndScrollToTop(gridState) }
                }
            )
        }

        if (isPcOrGaApp()) {
            binding.bannerContainer.isVisible = false
        }

        isPcOrGaApp()

        // Nothing is fetched when the category code is missing; only the progress collection below
        // still starts.
        getCategoryCode()?.let { category ->
            val queryString = runCatching {
                // Every key of the JSON object is copied as a string. If parsing throws, for
                // example on a missing argument, runCatching turns the query string into null.
                val jsonObject = JSONObject(arguments?.getString(ARG_PARAM_RELATED_PARAMS, null))
                val map = mutableMapOf<String, String>()
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.getString(key)
                    map[key] = value
                }

                // Pairs are joined as key=value separated by &, so {"a":"1","b":"2"} becomes
                // "a=1&b=2". With category "shoes", that gives an order of "shoes?a=1&b=2".
                map.toList().joinToString("&", "") { (key, value) -> "$key=$value" }
            }.getOrNull()

            // The filter request carries the related params as a query string
            val order: String = if (!queryString.isNullOrEmpty()) {
                "$category?$queryString"
            } else {
                // A null or empty query leaves only the bare category code, e.g. "shoes".
                category
            }

            // The three fetches run in separate launches, so no fixed completion order holds
            // between them.
            launch {
                searchFirstPageProducts(category)
            }

            launch {
                searchFirstPageFilters(order)
            }

            launch { fetchCategoryDataAll(category) }
        }

        launch {
            // A null value means no state yet and changes nothing. True shows progress and false
            // hides it.
            viewModel.auxState.collect { isLoading ->
                if (isLoading == null) {
                    return@collect
                }

                when (isLoading) {
                    true -> showProgress()
                    else -> hideProgress()
                }
            }
        }

        stopOnViewCreatedTrace()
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

    override fun onDestroyView() {
        super.onDestroyView()

        // Matches the registration in onCreateView, so no events reach the fragment once its view
        // is gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onFreeGiftsPriceUpdateEvent(event: FreeGiftsPriceUpdateEvent) {
        // The product list is emptied first, so the grid stays empty until the full refetch fills
        // it again.
        viewModel.productItems.value = ArrayList()
        getCategoryCode()?.let {
            launch {
                fetchCategoryDataAll(it)
            }
        }
    }

    override fun release() = Unit

    @Subscribe
    fun onUcdFavouriteStatusChangeEvent(event: ProductFavouriteStatusChangeEvent) {
        // Applies a favourite change posted over EventBus to this category's items, using the same
        // update as a tap on the card.
        viewModel.updateFavorite(getCategoryCode().orEmpty(), event.designId, event.isFavourite)
    }

    private suspend fun fetchCategoryDataAll(category: String) {
        // Any exception from the view model call is caught here and its result is discarded, so
        // callers see neither success nor failure.
        runCatching {
            viewModel.fetchCategoryDataAll(
                category,
                isComposeEnabled,
                arguments?.getString(ARG_PARAM_BOOSTED_PIDS, null),
                arguments?.getString(ARG_PARAM_BOOSTED_DIDS, null),
                arguments?.getString(ARG_PARAM_CATEGORY_SOURCE, null)
            )
        }
    }

    private suspend fun searchFirstPageProducts(category: String) {

        runCatching {
            // Passes the same category, Compose switch, boosted ids and source as the full fetch,
            // but calls the small fetch.
            viewModel.fetchCategoryDataSmall(
                category,
                isComposeEnabled,
                arguments?.getString(ARG_PARAM_BOOSTED_PIDS, null),
                arguments?.getString(ARG_PARAM_BOOSTED_DIDS, null),
                arguments?.getString(ARG_PARAM_CATEGORY_SOURCE, null)
            )
        }
    }

    private suspend fun searchFirstPageFilters(order: String) {
        runCatching {
            // order may carry the related params as a query string after the category code.
            viewModel.fetchCategoryFilter(order, isComposeEnabled)
        }

    }

    private fun updateToolBarTitleIfNeed(title: String) {
    }

    private suspend fun refreshProductsAndScrollToTop(gridState: LazyGridState) {
        // The scroll to index 0 starts only after refreshProductList returns, since both run in
        // sequence in this coroutine.
        viewModel.refreshProductList(getCategoryCode().orEmpty())
        gridState.animateScrollToItem(0)
    }

    companion object {
        /**
         * Argument bundle keys read by this fragment; values are optional and read as strings with
         * a null default.
         */
        const val ARG_CATEGORY_CODE = "param_category_code"
        const val ARG_PARAM_TITLE = "param_title"
        const val ARG_PARAM_RELATED_PARAMS = "param_related_params"
        const val ARG_PARAM_BOOSTED_PIDS = "param_boosted_pids"
        const val ARG_PARAM_BOOSTED_DIDS = "param_boosted_dids"
        const val ARG_PARAM_CATEGORY_SOURCE = "param_category_source"

        /**
         * Checks the current app name against the PC and GA names; it controls the banner
         * visibility and the Compose switch.
         */
        fun isPcOrGaApp() = AppInfo.appName in listOf(APP_NAME.PCApp, APP_NAME.GA)
    }
}
