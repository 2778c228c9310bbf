/*
 * Shows a category's products in a Compose screen inside this fragment's view binding, loading the
 * first page from a category code plus optional related parameters taken from the fragment
 * arguments. onCreateView inflates the binding and registers for event bus events; onViewCreated
 * then calls init, which builds the content, starts the first fetch and the card match request,
 * and observes loading and data-ready state to toggle progress. Each card match result restarts
 * startAnalyzingPhotos, which either reuses matches already computed for the uploaded photos or
 * runs a new analysis and passes the products back to the category view model. A favourite-change
 * subscription, removed in onDestroyView, keeps the favourite flag in both product lists in step.
 */
package com.zalrolix.swbusiness.components.categories.screens

import unnamed.AICardDialog
import unnamed.CardMatchErrorDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.zalrolix.swbusiness.SwbBaseFragment
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.databinding.SwbFragmentProductListBinding
import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.swbusiness.kt.AICardMatchViewModel
import com.zalrolix.swbusiness.kt.AICardsPhotoUploadViewModel
import com.zalrolix.swbusiness.kt.AnalyzingStatus
import com.zalrolix.tracklib.ActionCmAnalyzeFinished
import com.zalrolix.tracklib.SWCategoryViewed
import com.zalrolix.tracklib.SWPillsClicked
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.categorys.CategoryPill
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Subclasses may override isCategoryScreen, getCategorySource and init, while release,
 * onBackPressed and onDestroyView are final.
 */
open class ProductsByCategoryCodeFragment : SwbBaseFragment() {

    companion object {
        /**
         * Kept on the companion, so a single value is shared by every instance and is exposed to
         * Java as a plain static field.
         */
        @JvmField var isFirstLaunch = false
        val TAG: String = Companion::class.java.simpleName
    }

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: SwbFragmentProductListBinding
    open val isCategoryScreen: Boolean = true

    /**
     * Read once on first access, so later changes to the AI config are not seen by this instance.
     */
    val isAiEnabled: Boolean by lazy { AiEntryConfig.isAiEnabled() }
    val categoryViewModel: CategoryViewModel by viewModels()
    /**
     * Looks the item up in the current product list; indexOf gives -1 when the item is no longer
     * in that list.
     */
    val categoryListAdapter: (ProductItem, Any?, Boolean) -> Unit = { item, _, _ ->
        itemClickHandler(categoryViewModel.productItems.value.indexOf(item), null, item)
    }
    val pillSelectHandler: (CategoryPill) -> Unit = { }

    val itemClickHandler: (Int, CategoryFilterItem?, Any?) -> Unit = { _, _, _ -> }

    val aiCardMatchViewModel: AICardMatchViewModel by viewModels()
    /**
     * Scoped to the activity, so photos uploaded from other screens of the same activity are
     * visible here.
     */
    private val aiCardsPhotoUploadViewModel: AICardsPhotoUploadViewModel by activityViewModels()
    /**
     * Holds the running analysis so that starting a new one cancels the old one first.
     */
    private var analyzingJob: Job? = null

    /**
     * Null when there are no arguments or no code, in which case init skips the fetch and the card
     * match request.
     */
    fun getCategoryCode(): String? = arguments?.getString("param_category_code", null)
    open fun getCategorySource(): CategorySourceFrom {
        return CategorySourceFrom.Category
    }

    open fun init() {
        initView()

        val categoryCodeParam = getCategoryCode()
        if (categoryCodeParam != null) {
            // Any failure, such as absent or malformed related params, falls back to the plain
            // code. Keys and values are inserted as they are: code "ABC" with {"a":"1","b":"2"}
            // becomes "ABC?a=1&b=2".
            val catCodeWithRelatedParams = kotlin.runCatching {
                val relatedParams = arguments?.getString("param_related_params", null)
                val json = JSONObject(relatedParams)
                buildList {
                    json.keys().forEach { k -> add(k to json.getString(k)) }
                }.joinToString(separator = "&", prefix = "?") { (key, value) -> "$key=$value" }
            }.getOrNull()?.let {
                // An empty JSON object yields just "?", length 1, so the plain code is used.
                if (it.length > 1) "$categoryCodeParam$it" else categoryCodeParam
            } ?: categoryCodeParam

            searchFirstPageProducts(catCodeWithRelatedParams)

            // The card match uses the same composite code as the product fetch.
            aiCardMatchViewModel.getCardMatch(catCodeWithRelatedParams)
        }

        launch {
            categoryViewModel.pillLoading.collect { loading ->
                if (loading ?: return@collect) {
                    showProgress()
                } else {
                    hideProgress()
                }
            }
        }

        // Tied to the view lifecycle, so observation stops when the view is destroyed; every
        // non-null result restarts the analysis.
        categoryViewModel.cardMatchData.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                startAnalyzingPhotos()
            }
        }

        // Only true hides progress; false or null leave it unchanged.
        categoryViewModel.dataReadyData.observe(viewLifecycleOwner) { isDataReady ->
            if (isDataReady == true) {
                hideProgress()
            }
        }
    }

    private fun initView() {
        binding.cv.setContent {
            val lazyGridState = rememberLazyGridState()
            val lazyListState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            val categoryPills by categoryViewModel.pills.collectAsState()
            val toolbarTitle by categoryViewModel.title.collectAsState()

            MaterialTheme {
                // Reset the product grid and bring the selected pill into view
                LaunchedEffect(categoryPills) {
                    delay(100L)
                    lazyGridState.scrollToItem(0)
                    // Null pills give index 0; when no pill is selected indexOfFirst gives -1 and
                    // the pill row is not scrolled.
                    val selectedIndex = categoryPills?.indexOfFirst { it.isSelected } ?: 0
                    if (selectedIndex >= 0) {
                        lazyListState.scrollToItem(selectedIndex)
                    }
                }

                LaunchedEffect(toolbarTitle) {
                    updateToolBarTitleIfNeed(toolbarTitle)
                }

                CategoryProductsScreen(
                    viewModel = categoryViewModel,
                    gridState = lazyGridState,
                    listState = lazyListState,
                    onItemClick = itemClickHandler,
                    onPillClick = { pill ->
                        coroutineScope.launch {
                            // The grid scroll and the tracking event run only after onPillClicked
                            // returns; a missing code or source is passed as an empty string.
                            categoryViewModel.onPillClicked(
                                pill,
                                getCategoryCode().orEmpty(),
                                arguments?.getString("param_category_source", null).orEmpty()
                            )
                            lazyGridState.animateScrollToItem(0)
                            TrackEventManager.dispatch(SWPillsClicked(pill.categoryTitle))
                        }
                    },
                    onRefresh = {
                        coroutineScope.launch {
                            // Refresh fetches with the plain category code, without the related
                            // params added in init.
                            getCategoryCode()?.let { categoryViewModel.fetchCategoryDataNew(it, forceRefresh = true) }
                            lazyGridState.animateScrollToItem(0)
                        }
                    },
                    onRetry = {
                        coroutineScope.launch {
                            getCategoryCode()?.let { categoryViewModel.fetchCategoryDataNew(it, forceRefresh = true) }
                            lazyGridState.animateScrollToItem(0)
                        }
                    }
                )
            }
        }
    }

    private fun updateToolBarTitleIfNeed(title: String?) {
        // The toolbar title is left unchanged on this screen
    }

    /**
     * Failures from the first fetch are caught here and go no further.
     */
    private fun searchFirstPageProducts(catCodeWithRelatedParams: String) {
        launch {
            runCatching {
                categoryViewModel.fetchCategoryDataNew(categoryCode = catCodeWithRelatedParams)
            }
        }
    }

    // Analyzes the uploaded photos once the card match data is ready and shows the matched products
    fun startAnalyzingPhotos() {
        // Stops any earlier analysis so two collectors never handle the same responses.
        analyzingJob?.cancel()
        analyzingJob = launch {
            aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.ANALYZING)
            // Nothing happens until the analyzing state is true and a non-null card match response
            // is available.
            aiCardMatchViewModel.analyzingState.collect { isReady ->
                if (!isReady) return@collect
                aiCardMatchViewModel.cardMatchResponseState.collect { response ->
                    if (response == null) return@collect
                    val startTime = System.currentTimeMillis()

                    val analyzedGuids = aiCardMatchViewModel.selectedIdsState.value
                    val uploadedGuids = aiCardsPhotoUploadViewModel.photoItems.value
                        .flatMap { item -> item.uploadResponse?.photoHistoryArr ?: emptyList() }
                        .map { photo -> photo.guid }

                    // Duplicate guids collapse in the set: uploads [g1, g2, g2] match an analyzed
                    // set {g1, g2}, so the existing matches are reused and no new analysis runs.
                    if (uploadedGuids.toSet() == analyzedGuids) {
                        val isShown = aiCardMatchViewModel.showMatchedProducts.value
                        val matchedProducts = aiCardMatchViewModel.sortedRecommendItemsState.value
                        // The cached matches are shown only once and only when there are any, but
                        // the status becomes DISMISSED either way.
                        if (!isShown && matchedProducts.isNotEmpty()) {
                            aiCardMatchViewModel.showMatchedProducts.value = true
                            categoryViewModel.showCardMatchChanged(
                                aiCardMatchViewModel.selectedIdsState.value.size,
                                aiCardMatchViewModel.sortedRecommendItemsState.value,
                                true
                            )
                        }
                        aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.DISMISSED)
                    } else {
                        // Selected options are gathered from every filter and sent along with the
                        // photos.
                        val selectedOptions = categoryViewModel.filterViewData.value.filterList
                            .flatMap { item -> item.options.filter { option -> option.selected } }
                        val result = aiCardMatchViewModel.startAnalyzing(
                            categoryViewModel.categoryModel,
                            aiCardsPhotoUploadViewModel.photoItems.value,
                            selectedOptions
                        )
                        // With no products, the status goes back to IDLE and the photo selection
                        // is cleared before the error dialog opens. Retry launches a new
                        // startAnalyzingPhotos coroutine and cancels this one.
                        if (result.matchResults.isEmpty()) {
                            aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.IDLE)
                            aiCardMatchViewModel.selectedIdsState.value = emptySet()
                            CardMatchErrorDialog(
                                { startAnalyzingPhotos() },
                                { aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.DISMISSED) }
                            ).show(childFragmentManager, null)
                        } else {
                            aiCardMatchViewModel.showMatchedProducts.value = true
                            aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.DISMISSED)
                            // Passes false here, where the cached-match branch passes true.
                            categoryViewModel.showCardMatchChanged(
                                aiCardMatchViewModel.selectedIdsState.value.size,
                                aiCardMatchViewModel.sortedRecommendItemsState.value,
                                false
                            )
                            // The match results are cast to a list of maps without a type check.
                            categoryViewModel.generateProductListByFilteredProductMapList(
                                result.matchResults as List<Map<String, Any?>>,
                                selectedOptions,
                                categoryViewModel.categoryModel.categoryCode
                            )
                        }
                    }

                    val analyzeDuration = System.currentTimeMillis() - startTime
                    // Dispatched after every handled response, whichever branch ran, including the
                    // empty-result case.
                    TrackEventManager.dispatch(ActionCmAnalyzeFinished())
                }
            }
        }
    }

    /**
     * "Try it now" on the card-match banner: the photos are picked in the AI card dialog, and
     * confirming them starts the analysis.
     */
    fun handleTryItNow() {
        // The dialog's confirm callback starts the analysis.
        AICardDialog(aiCardMatchViewModel) { startAnalyzingPhotos() }.show(childFragmentManager, null)
    }

    final override fun release() {}

    final override fun onBackPressed(): Boolean {
        // When the view model returns false, the back press is consumed here and the base class is
        // not called.
        if (!categoryViewModel.onBackPressed()) {
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent container; the root is returned as the fragment's view.
        binding = SwbFragmentProductListBinding.inflate(inflater)

        val filterMode = if (isAiEnabled) "Y" else "N"
        val promotionCode = getCategoryCode() ?: ""
        val promotionname = arguments?.getString("param_title", null)

        TrackEventManager.dispatch(SWCategoryViewed())

        // Paired with the unregister in onDestroyView, so a recreated view can register again.
        EventBus.getDefault().register(this)

        return binding.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    @Suppress("UNUSED")
    fun onUcdFavouriteStatusChangeEvent(event: ProductFavouriteStatusChangeEvent) {
        val (designId, isFavourite) = event
        val viewModel = categoryViewModel
        val favouriteFlag = if (isFavourite) 1 else 0
        // Raw entries match when their "ID" text equals the design id, and get IS_YOUR_FAVORITE
        // set to 1 or 0, for example ID 42 with isFavourite true becomes 1.
        viewModel.rawProductList = viewModel.rawProductList.map { product ->
            if (product["ID"].toString() == designId) {
                product.toMutableMap().apply { put("IS_YOUR_FAVORITE", favouriteFlag) }
            } else {
                product
            }
        }
        // Assigning a new list rather than mutating items lets observers of productItems see the
        // change.
        viewModel.productItems.value = viewModel.productItems.value.map { item ->
            if (item.id == designId) item.copy(isFavorite = favouriteFlag) else item
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view lifecycle owner used by the observers in init exists.
        init()
    }
}
