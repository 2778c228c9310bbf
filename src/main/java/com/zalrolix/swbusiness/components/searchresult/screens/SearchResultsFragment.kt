/*
 * Shows product search results in a two-column grid with a filter bar above it. Results come
 * either from a response passed in the fragment arguments or from the view model's first-page
 * search, and both paths end in showSearchResults. That method fills the adapter and sets the
 * load-more state. updateSearchMoreProductUi later appends further pages to both the adapter and
 * the stored searchResponse. Because init and the display methods use binding, they work only
 * after onCreateView has inflated it.
 */
package com.zalrolix.swbusiness.components.searchresult.screens

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.zalrolix.fpa.pages.fragment.ComposeLambdaDispatcher
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.onedrive.repository.ObjectFactory
import com.zalrolix.swbusiness.SwbBaseFragment
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher
import com.zalrolix.swbusiness.components.searchresult.adapter.SearchItemAdapter
import com.zalrolix.swbusiness.components.searchresult.viewmodel.SearchViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.databinding.SwbFragmentSearchResultProductListBinding
import com.zalrolix.swbusiness.domain.SearchState
import com.zalrolix.swbusiness.launchWithLoadingAndCollect
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.SearchProductListResponse
import org.parceler.Parcels
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.SearchProduct
import java.math.BigDecimal
import java.math.RoundingMode

class SearchResultsFragment : SwbBaseFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SwbFragmentSearchResultProductListBinding
    /**
     * Holds the last successful first-page response, and load-more results are merged into it in
     * place.
     */
    var searchResponse: SearchProductListResponse? = null
    val spacingDecoration = CategoryLambdaDispatcher(8)
    /**
     * Set only when a successful response is shown; failed searches leave the previous keyword.
     */
    var keyword: String? = null

    private val loadingStateHolder = ObjectFactory(18)
    val pageLoader = ComposeLambdaDispatcher(18)
    /**
     * Gives the property getter a different JVM name so it does not clash with the explicit
     * getViewModel() below.
     */
    @get:JvmName("getSearchViewModel")
    private val viewModel: SearchViewModel by viewModels { SearchViewModelFactory.create() }

    fun getViewModel(): SearchViewModel = viewModel

    /**
     * Built on first access; the cast throws ClassCastException if the factory returns any other
     * type.
     */
    private val searchAdapter by lazy {
        SearchResultsViewFactory(this, 2).invoke() as SearchItemAdapter
    }

    /**
     * Created lazily and attached only when a successful search yields no products.
     */
    private val emptyView by lazy { SearchResultsViewFactory(this, 1).invoke() as View }

    /**
     * Each lifecycle override here wraps its super call in a matching start and stop trace call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        startOnCreateViewTrace(savedInstanceState)
        // Inflated without a parent container, so the root gets no parent layout params at this
        // point.
        binding = SwbFragmentSearchResultProductListBinding.inflate(inflater)
        stopOnCreateViewTrace()
        return binding.root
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
        // Runs after super.onViewCreated and inside the trace, so view setup is counted in the
        // view-created timing.
        init()
        stopOnViewCreatedTrace()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun init() {
        binding.searchFilterView.setContent {
            SearchResultsFilterBar(this@SearchResultsFragment)
        }

        val productCategoryRV = binding.productList

        productCategoryRV.adapter = searchAdapter

        // Two spans per row, so ordinary product cells sit side by side.
        val layoutManager = GridLayoutManager(productCategoryRV.context, 2)
        layoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // These view types take the full row width
                    if (searchAdapter.getItemViewType(position) == 268436002 ||
                        searchAdapter.getItemViewType(position) == 268436821
                    ) {
                        // Returning the full span count of 2 stretches the item across both
                        // columns.
                        return 2
                    }

                    // One span is half a row, for example products 0 and 1 sharing the first row.
                    return 1
                }
            }
        productCategoryRV.layoutManager = layoutManager

        // With a missing or empty keyword nothing is loaded and the grid stays empty.
        if (!keywordArgument.isNullOrEmpty()) {
            // A response passed in the arguments is shown directly, with no network search.
            searchResultArgument?.let { initialResponse ->
                viewModel.searchResponse.value = initialResponse
                // Each filter section that throws during conversion is dropped rather than failing
                // the whole list.
                viewModel.storeFilterItems(initialResponse.filterSection.mapNotNull {
                    runCatching { CategoryFilterItem.convert(it, true) }.getOrNull()
                })
                // Only the section at index 0 is expanded; with three sections, the first gets
                // isExpand true and the other two are unchanged.
                val itemsWithExpandedFirstSection =
                    viewModel.filterItems.mapIndexed { index, item ->
                        if (index == 0) {
                            item.copy(isExpand = true)
                        } else {
                            item
                        }
                    }
                viewModel.filterItems = itemsWithExpandedFirstSection
                viewModel.filterViewData.value = CategoryFilterViewData(
                    filterList = itemsWithExpandedFirstSection,
                    filterFittedCount = -1
                )
                // The same arguments entry was checked non-empty above, so the non-null assertion
                // holds here.
                showSearchResults(keywordArgument!!, searchResultArgument)
                return
            }

            searchFirstPageProducts(keywordArgument!!)
        }
    }

    /**
     * Reads the arguments on every access rather than caching the value.
     */
    val keywordArgument: String?
        get() = arguments?.getString("param_keyword", null)
    private val searchResultArgument: SearchProductListResponse?
        get() = Parcels.unwrap<SearchProductListResponse>(
            arguments?.getParcelable("param_search_result")
        )

    override fun release() {

    }

    /**
     * A response counts as shown only when it is non-null and isSuccess. Anything else clears the
     * list and may offer a retry dialog.
     */
    private fun showSearchResults(keyword: String, response: SearchProductListResponse?) {
        if (response != null && response.isSuccess) {
            searchResponse = response
            this.keyword = keyword

            searchAdapter.setList(response.searchProducts.convertSTIProductItemList())

            if (response.searchProducts.isNotEmpty()) {
                binding.productList.scrollToPosition(0)
            }

            // For example, currentPage 3 with lastPage 3 ends paging, while currentPage 1 with
            // lastPage 3 lets another page load.
            if (response.currentPage >= response.lastPage) {
                searchAdapter.loadMoreModule.loadMoreEnd()
            } else {
                searchAdapter.loadMoreModule.loadMoreComplete()
            }
            searchAdapter.notifyDataSetChanged()
            // The filter bar is hidden whenever there are no products to filter.
            binding.searchFilterView.isVisible = searchAdapter.data.isNotEmpty()
            if (searchAdapter.data.isEmpty()) {
                searchAdapter.setEmptyView(emptyView)
            }
        } else {
            searchAdapter.setList(arrayListOf())
            // The dialog is shown only while the fragment is visible and resumed, so a background
            // failure just leaves an empty list.
            if (!isHidden && isResumed) {
                DialogFactory.showDialogWithOneButtonOneListener(
                    activity,
                    ResHelper.getString(R.string.shrug_emoji),
                    response?.message ?: ResHelper.getString(R.string.connection_difficulty),
                    ResHelper.getString(R.string.connection_difficulty_retry),
                    RetrySearchClickListener(this, keyword)
                )
            }
        }
    }

    /**
     * Forwards the optional source argument, and every state the search emits is routed to
     * updateFirstPageSearchResultUi.
     */
    private fun searchFirstPageProducts(searchKeyword: String) {
        launchWithLoadingAndCollect(
            viewModel.searchProducts(
                query = searchKeyword,
                source = arguments?.getString("param_source", null)
            ),
            action = { _, state -> updateFirstPageSearchResultUi(searchKeyword, state) }
        )
    }

    /**
     * Falls back to an empty keyword when the argument is missing.
     */
    fun collectInitViewState(state: SearchState) {
        updateFirstPageSearchResultUi(keywordArgument.orEmpty(), state)
    }

    /**
     * A Failure state shows an error dialog and leaves the current list as it is. A Success whose
     * response is unsuccessful goes to showSearchResults, which clears the list.
     */
    fun updateFirstPageSearchResultUi(searchKeyword: String, state: SearchState) {
        when (state) {
            is SearchState.Success -> showSearchResults(searchKeyword, state.response)
            is SearchState.Failure -> DialogFactory.showErrorDialog(context, state.message)
        }
    }

    /**
     * Handles later pages: successful results are appended, never replacing what is already shown.
     */
    fun updateSearchMoreProductUi(state: SearchState) {
        when (state) {
            is SearchState.Success -> {
                val res = state.response
                if (res != null && res.isSuccess) { //load more
                    // when load more, keep origin data
                    searchResponse?.currentPage = res.currentPage
                    searchResponse?.lastPage = res.lastPage
                    searchResponse?.searchProducts?.addAll(res.searchProducts)
                    searchAdapter.addData(res.searchProducts.convertSTIProductItemList())

                    if (res.currentPage >= res.lastPage) {
                        searchAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        searchAdapter.loadMoreModule.loadMoreComplete()
                    }
                } else {
                    // An unsuccessful response marks the load-more footer as failed, so the user
                    // can retry that page.
                    searchAdapter.loadMoreModule.loadMoreFail()
                }
            }

            is SearchState.Failure -> {
                DialogFactory.showErrorDialog(context, state.message)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}

@SuppressLint("NumberFormatNoCatch")
fun SearchProduct.convertSTIProductItem(): ProductItem {
    return ProductItem(
        id = id ?: "",
        productType = productTypeId ?: "",
        categoryId = "",
        name = title ?: "",
        price = BigDecimal(salePrice.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()
            .toString(),
        pictureUrl = thumbImage ?: "",
        isFavorite = isFavorite,
        isCustomBackgroundColor = isCustomerColor,
        isFoil = isFoil,
        defaultDieCut = dieCutId,
        isFolded = isDefaultFolded == 1,
        defaultRaster = rasterElementId
    )
}

/**
 * Keeps input order with one ProductItem per product; an empty list gives an empty list.
 */
fun List<SearchProduct>.convertSTIProductItemList(): List<ProductItem> {
    return map { searchProduct ->
        searchProduct.convertSTIProductItem()
    }
}
