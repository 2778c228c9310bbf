/*
 * Implements the product search page. SearchFragment switches on the view model's isSearchActive
 * flag between typing mode, with a search bar whose text is debounced into suggestion requests
 * followed by suggestions or recent searches, and result mode, with a result bar showing a cart
 * badge and a result grid with an optional filter panel. Submitting from the keyboard, a
 * suggestion or a history row calls viewModel.search, while tapping the result bar turns typing
 * mode back on. Back presses first stop a running load and only then reach the base fragment.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.common.FPABaseActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpa.common.view.CustomTextField
import com.zalrolix.fpa.common.view.LoadMoreGrid
import com.zalrolix.fpa.common.view.LoadMoreListModel
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.ProductItem
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.fpa.viewmodel.SearchViewModel

/**
 * A composable lambda built once when the file loads, from ComposeLambdaDispatcher entry 2, with a
 * fixed key for the Compose runtime.
 */
internal val searchLambda1 = composableLambdaInstance(
    key = -195590908, tracked = false, block = ComposeLambdaDispatcher(2)
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchStateAppBarView(focusRequester: FocusRequester, onCancelClick: () -> Unit, onSearchAction:(String) -> Unit, onTextChanged:(String)-> Unit) {
    // The title slot holds the search field; the actions slot holds a text button whose tap calls
    // onCancelClick.
    TopAppBar(colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary),
        title = { // 搜索框
            searchView(focusRequester, onSearchAction,onTextChanged)
        }, actions = { //取消按钮
            IconButton(onClick = { onCancelClick() }) {
                Text(text = "取消", fontSize = 14.sp, color = MaterialTheme.colorScheme.onPrimary)
            }
        })
}

@OptIn(FlowPreview::class)
@Composable
fun searchView(focusRequester: FocusRequester, onSearchAction:(String) -> Unit, onTextChanged:(String)-> Unit) {
    // Mirrors the field's text as a flow so edits can be debounced, while queryValue updates the
    // field at once.
    val debounceValue = remember {
        MutableStateFlow("")
    }
    val queryValue = remember {
        mutableStateOf("")
    }
    // The keyboard controller may be null, in which case hiding is skipped on submit.
    var keyboardController = LocalSoftwareKeyboardController.current 

    // Keyed on a remembered flow, so the collector starts once and lives while the field stays in
    // composition.
    LaunchedEffect(debounceValue) {
        // Only a value left unchanged for 500ms is passed on: typing "lamp" quickly calls
        // onTextChanged once with "lamp", and the initial "" is also passed once after 500ms.
        // collectLatest cancels a handler still running when a newer value arrives.
        debounceValue.debounce(500).collectLatest {
            onTextChanged.invoke( it )
        }
    }

    CustomTextField(queryValue.value,
        modifier = Modifier
            .fillMaxWidth() // 控件与父容器等宽
            .background(
                colorResource(R.color.color_f8f7f3),
                shape = RoundedCornerShape(40.dp)
            )
            .padding(start = 3.dp, top = 2.dp, end = 0.dp, bottom = 2.dp)
            .focusRequester(focusRequester), leadingIcon = {
            Icon(imageVector = Icons.Default.Search, contentDescription = null)
        }, onValueChange = {
            queryValue.value = it
            debounceValue.value = it
        }, placeholder = stringResource(R.string.TXT_SEARCH_PRODUCT), keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search), keyboardActions =  KeyboardActions(onAny = {
            onSearchAction(queryValue.value)
            keyboardController?.hide()
        }) )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchResultAppBar(text: String, resultCount: Int, onCartClick: () -> Unit, onSearchClick:() -> Unit, onNavigationBack: () -> Unit, onClear: (() -> Unit)? = {-> }){
    val topAppbarColors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary)

    // The whole rounded title box is one tap target that calls onSearchClick; the query text is
    // cut to one line.
    TopAppBar(title = {
        Row(modifier = Modifier.fillMaxWidth().background(
            colorResource(R.color.color_f8f7f3),
            shape = RoundedCornerShape(40.dp)
        ).clickable {
            onSearchClick.invoke()
        }, verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(40.dp))

            Text(text = text, maxLines = 1, style = TextStyle(fontSize = 15.sp))
        }
    }, colors = topAppbarColors, navigationIcon = {
        IconButton(onClick = {
            onNavigationBack.invoke()
        }) {
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
        }
    }, actions = {
            SearchAppBarActions(onCartClick, resultCount)
    } )



}

/** The result bar's cart badge showing [count]; a tap opens the cart. */
@Composable
fun SearchAppBarActions(onCartClick: () -> Unit, count: Int) {
    // factory builds the badge view once with mode 0; update runs again with mode 1 when
    // recomposition passes a new count or callback, so the badge follows the count.
    AndroidView(
        factory = { context -> SearchAppBarActionLambda(count, 0, onCartClick)(context) as View },
        update = { view -> SearchAppBarActionLambda(count, 1, onCartClick)(view) }
    )
}

@Composable
fun SearchResultPage(model: LoadMoreListModel<ProductItem>, filterData: CategoryFilterViewData,state : LazyGridState, categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit, categoryFilterClicked: (CategoryFilterItem,CategoryFilterOption) -> Unit,
                     filterVisibilityState: MutableState<Boolean>, onProductClick:(ProductItem) -> Unit, onBack: (() -> Unit)? = null, onClear: (() -> Unit)? = null ){
    // Delegating to the model's state recomposes this page whenever the loaded items change.
    val items by model.items

    if (items.isNotEmpty()) {
        // Starts at two columns and is shared by the filter menu and the grid; it lives inside the
        // non-empty branch, so emptying the results resets it to 2.
        val columns = remember { mutableStateOf(2) }

        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Exactly one of the filter header and the filter menu is shown, chosen by whether the
            // filter panel is open.
            if (filterVisibilityState.value) {
                FilterListViewHeader(filterVisibilityState, filterData.anyItemSelected(), onClear)
            }

            if (!filterVisibilityState.value) {
                FilterMenuView(emptyList(), true, columns, filterVisibilityState)
            }

            SearchResultAnimatedContent(model,filterData,columns, state,filterVisibilityState,categoryFilterClicked,
                onProductClick,categoryFilterItemTitleClick,  onBack )
        }
    } else {
        // An empty result list shows only the centred no-result message, without header, menu or
        // grid.
        Box(modifier = Modifier.fillMaxSize(),contentAlignment = Alignment.Center){
            Text(
                text = stringResource(id = R.string.no_search_result),
                style = LocalTextStyle.current.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                )
            )
        }
        
    }
}

@Composable
fun SearchSuggestion(data: List<String>, onItemClick: (String) -> Unit) {
    // The card is transparent, so each row's surfaceVariant background provides the visible fill.
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(4.dp),
        shape = ShapeDefaults.Medium
    ) {
        LazyColumn(modifier = Modifier) {
            items(data.size){
                Row(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "Clock icon",
                        tint = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier.padding(horizontal = 5.dp)
                    )

                    // Only the text is a tap target, and it passes the suggestion string itself to
                    // onItemClick.
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onItemClick(data[it]) },
                        text = data[it], maxLines = 2, fontSize = 20.sp, style = TextStyle(fontWeight = FontWeight.Bold))

                }
            }

        }
    }
}

@Composable
fun SearchHistory(
    data: List<String>,
    onItemClick: (String) -> Unit, onDeleteClick:(Int) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(4.dp),
        shape = ShapeDefaults.Medium
    ) {
        LazyColumn(modifier = Modifier) {
            items(data.size){
                Row (modifier = Modifier
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(5.dp),
                    verticalAlignment = Alignment.CenterVertically){
                    Icon(
                        imageVector = Icons.Default.Schedule,
                        contentDescription = "Clock icon",
                        tint = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier.padding(horizontal = 5.dp)
                    )

                    // The text takes the remaining width so the delete icon stays at the end of
                    // the row.
                    Text(
                        text = data[it],

                        modifier = Modifier
                            .weight(1.0f)
                            .clickable { onItemClick(data[it]) },
                        maxLines = 1,
                        fontSize = 20.sp, style = TextStyle(fontWeight = FontWeight.Bold)
                    )

                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "delete",
                        tint = MaterialTheme.colorScheme.outline,
                        modifier = Modifier
                            .padding(horizontal = 5.dp)
                            .clickable {
                                // Deletion reports the row's position in data, not its text.
                                onDeleteClick.invoke(it)
                            }
                    )
                }
            }
        }
    }
}

@Composable
fun SearchResultAnimatedContent(
    model: LoadMoreListModel<ProductItem>,
    filterData: CategoryFilterViewData,
    columnCountState: MutableState<Int>,
    state: LazyGridState,
    filterVisibilityState: MutableState<Boolean>,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
    onProductClick: (ProductItem) -> Unit,
    categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit,
    onBack: (() -> Unit)?
){
    val columnsCount = columnCountState.value
    // The Box stacks the filter panel on top of the grid from the top-start corner, so opening the
    // panel covers the results without moving them.
    Box(contentAlignment = Alignment.TopStart) {

        LoadMoreGrid(
            false,
            model = model,
            columns = columnsCount,
            state = state,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The cell reads the column count from the same state that sizes the grid.
            CategoryItemView(data = it, columnCountState = columnCountState, onProductClick = onProductClick)
        }

        AnimatedVisibility(filterVisibilityState.value,  enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
            FilterContentView(
                filterData = filterData,
                filterVisibilityState = filterVisibilityState,
                categoryFilterClicked = categoryFilterClicked,
                categoryFilterItemTitleClick = categoryFilterItemTitleClick,
                bottomCTAButtonConfigs = if(onBack !== null){ -> onBack?.invoke() } else { -> filterVisibilityState.value = !filterVisibilityState.value },
            )
        }
    }
}

class SearchFragment : FPABaseFragment() {

    /**
     * The page draws its own app bars, so the base toolbar is turned off.
     */
    override fun isToolbarEnabled(): Boolean {
        return false
    }

    /**
     * Read from the bundle parameters on every access; null when they are not a SearchPageConfig.
     */
    val searchKeyword : String?
        get() = (bundleParams as? SearchPageConfig)?.sectionKey

    val viewModel: SearchViewModel by viewModels()

    /**
     * While a load runs, back only clears the loading flag and consumes the press; the next press
     * goes to the base fragment.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.isLoading.value) {
            viewModel.isLoading.value = false
            return true
        }
        return super.onBackPressed()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
                val focusRequester = remember { FocusRequester() }
                // Starts true, so on first composition the effect focuses the search field and
                // loads recent searches; it runs again only if focusState changes.
                val focusState = remember { mutableStateOf(true) }
                LaunchedEffect(focusState.value) {
                    if (focusState.value) {
                        focusRequester.requestFocus()
                        viewModel.loadRecentSearches()
                    }
                }
                // Search results are not paged, so loading more yields nothing
                val loadMoreModel: suspend (Int) -> List<ProductItem> = { emptyList() }
                SearchContent(
                    focusRequester = focusRequester,
                    loadMoreModel = loadMoreModel,
                    onSubmitSearch = { viewModel.search(it) }
                )
        }
    }

    /**
     * The search page. While searching: the search bar, then the suggestions for the typed text,
     * or the recent searches when there are none. After a search: the result bar and the results
     * that [loadMoreModel] pages in; this search yields none, so no product is tapped.
     */
    @Composable
    private fun SearchContent(
        focusRequester: FocusRequester,
        loadMoreModel: suspend (Int) -> List<ProductItem>,
        onSubmitSearch: (String) -> Unit
    ) {
        Column(Modifier.fillMaxSize().imePadding()) {
            if (viewModel.isSearchActive.value) {
                // Cancel finishes the whole activity; each debounced edit is sent to
                // requestSuggestions.
                SearchStateAppBarView(focusRequester, { requireActivity().finish() }, onSubmitSearch, viewModel::requestSuggestions)
                val suggestions = viewModel.suggestions.collectAsState().value
                // Any non-null suggestion list, even an empty one, replaces the history; history
                // appears only when suggestions are null and recent searches exist.
                if (suggestions != null) {
                    SearchSuggestion(suggestions, onSubmitSearch)
                } else if (viewModel.recentSearches.value.isNotEmpty()) {
                    SearchHistory(viewModel.recentSearches.value, onSubmitSearch, viewModel::removeRecentSearch)
                }
            } else {
                // A new model is built for each query, so every search starts from an empty result
                // list.
                val model = remember(viewModel.searchQuery.value) { LoadMoreListModel(loadMoreModel) }
                // The cart tap opens ShoppingCartActivity, a tap on the query box returns to
                // typing mode, and back finishes the activity.
                SearchResultAppBar(
                    viewModel.searchQuery.value, model.items.value.size,
                    { FPABaseActivity.start(requireActivity(), ShoppingCartActivity::class.java) },
                    { viewModel.isSearchActive.value = true }, { requireActivity().finish() }
                )
                // Filters start empty with the panel closed, so the result page shows the filter
                // menu rather than its header; the filter and product callbacks do nothing.
                SearchResultPage(
                    model, CategoryFilterViewData(emptyList(), 0), rememberLazyGridState(), {}, { _, _ -> },
                    remember { mutableStateOf(false) }, {}
                )
            }
        }
    }

    /**
     * Like the other lifecycle overrides here, the trace brackets the base call; this page sends
     * no screen event on start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return ret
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
        stopOnViewCreatedTrace()
    }

}
