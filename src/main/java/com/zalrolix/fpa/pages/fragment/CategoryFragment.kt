/*
 * Shows a product category as a Compose grid with an optional banner, search field, pill menu and
 * filter panel. CategoryFragment reads its SectionCategory from the bundle params, starts the
 * category fetch in the view model when the content view is created, sends a screen-displayed
 * tracking event in onStart for three design types, and handles back presses. CategoryPage owns
 * the column count, which the menu's toggle changes and the grid reads. The caller's
 * filterVisibilityState switches between the pill menu and the filter header and shows the
 * animated filter panel over the grid. Filter options are drawn per item type, and price text
 * comes from getFormatedPrice.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.CategoryPageConfig
import com.zalrolix.fpa.pages.activity.ChooseYourDesignActivity
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.tracklib.ArtPrintsScreenDisplayedEvent
import com.zalrolix.tracklib.DesignerPosterScreenDisplayedEvent
import com.zalrolix.tracklib.PetPortraitsScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpa.common.FPATextStyle
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.BottomCTAContainer
import com.zalrolix.fpa.common.view.CustomTextField
import com.zalrolix.fpa.common.view.SmallCheckBox
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterColorOptionView
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterItemType
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.categorys.CategoryPill
import androidx.compose.runtime.internal.composableLambdaInstance

class CategoryFragment : FPABaseFragment() {

    /**
     * Re-read from bundleParams on every access; null when the params are not a
     * CategoryPageConfig, and most uses below then fall back to an empty string or false.
     */
    val sectionCategory: SectionCategory? get() = (bundleParams as? CategoryPageConfig)?.category
    /**
     * Scoped to this fragment through viewModels, so it outlives configuration changes of the
     * fragment.
     */
    val categoryViewModel by viewModels<FPACategoryViewModel>()

    override fun onBackPressed(): Boolean {
        // While a load is running, back only clears the loading flag and is consumed, so that
        // press does not leave the screen.
        if (categoryViewModel.isLoading.value) {
            categoryViewModel.isLoading.value = false
            return true
        }

        val categoryParam = bundleParams as? CategoryPageConfig
        // For a show-all page, back opens ChooseYourDesignActivity from the current activity
        // instead of the default handling; true reports the press as handled.
        if (categoryParam?.showAll == true) {
            val intent = requireActivity()
            ChooseYourDesignActivity.start(intent)
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start/stop trace pairs in this and the following lifecycle methods surround the
        // super call, so each measured span covers the base class work for that step.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        // Only DesignerPoster, PetPortraits and ArtPrints send a screen-displayed event; any other
        // or unknown key sends none. This runs on every onStart, so returning to the screen sends
        // the event again.
        when (DesignType.fromKey(sectionCategory?.sectionKey)) {
            DesignType.DesignerPoster -> TrackEventManager.dispatch(DesignerPosterScreenDisplayedEvent())
            DesignType.PetPortraits -> TrackEventManager.dispatch(PetPortraitsScreenDisplayedEvent())
            DesignType.ArtPrints -> TrackEventManager.dispatch(ArtPrintsScreenDisplayedEvent())
            else -> {}
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // Flat toolbar titled with the section title, or an empty title when there is no section.
        toolbar?.elevation = 0f
        val title: String = sectionCategory?.sectionTitle ?: ""
        setEditorTitle(title)
        stopOnViewCreatedTrace()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val sectionKey = sectionCategory?.sectionKey
        // Only the "art_prints" section calls setSecureWindow, and it does so before any content
        // is built.
        if (sectionKey == "art_prints") {
            setSecureWindow()
        }

        // Missing flags default to false: without a section the filter data is not loaded and the
        // filter button is not hidden.
        val needLoadCategory = sectionCategory?.isDisplayFilter ?: false
        val hideCategoryFilterButton = sectionCategory?.isHideFilterButton ?: false
        // The fetch starts here, before the ComposeView exists. The third argument is the negation
        // of isDisplayPills, so a section that shows pills passes false; a missing section passes
        // an empty category code and a null key.
        categoryViewModel.fetchCategoryDataNewAsync(
            sectionCategory?.categoryCode ?: "",
            false,
            !(sectionCategory?.isDisplayPills ?: false),
            needLoadCategory,
            sectionCategory?.sectionKey
        )
        // The content lambda receives this fragment, both flags and this ComposeView, and is cast
        // to a plain composable function type for setContent.
        return ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(CategoryFragmentContentLambda(this@CategoryFragment, needLoadCategory, hideCategoryFilterButton, this, 0) as @Composable () -> Unit)
        }
    }
}

/**
 * Products grid with the filter panel layered over it; inside the Box the AnimatedVisibility comes
 * after the grid, so when filterVisibilityState is true the panel covers the grid, fading and
 * expanding in and fading and shrinking out.
 */
@Composable
fun CategoryAnimatedContent(
    data: List<ProductItem>,
    coverUrl: String?,
    showItemDetail: Boolean = true,
    filterData: CategoryFilterViewData,
    columnCountState: MutableState<Int>,
    filterVisibilityState: MutableState<Boolean>,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
    onProductClick: (ProductItem) -> Unit,
    categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit,
    bottomCTAButtonConfigs: (() -> Unit)? = null,
    gridState: LazyGridState = rememberLazyGridState()
) {

    Box {
        // The column count is read from columnCountState on each recomposition, so the toggle in
        // FilterMenuView switches between one and two columns over the same data.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCountState.value),
            state = gridState,
            horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.Dimens.gridSpacing),
        ) {

            items(data) { item ->
                CategoryItemView(data = item, showItemDetail, columnCountState = columnCountState, onProductClick = { clickedItem ->
                    onProductClick(clickedItem)
                })
            }
        }

        AnimatedVisibility(
            visible = filterVisibilityState.value,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            FilterContentView(
                filterData = filterData,
                filterVisibilityState = filterVisibilityState,
                categoryFilterClicked = categoryFilterClicked,
                categoryFilterItemTitleClick = categoryFilterItemTitleClick,
                bottomCTAButtonConfigs = bottomCTAButtonConfigs,
            )
        }
    }
}

@Composable
fun CategoryItemView(
    data: ProductItem,
    showItemDetail: Boolean = true,
    columnCountState: MutableState<Int>,
    onProductClick: (ProductItem) -> Unit
) {

    // The image inset is 30 dp in a single column, 15 dp for two or more, and none when
    // showItemDetail is false; showItemDetail changes only this inset, and the name and price are
    // still shown.
    val itemMargin: Dp = if (showItemDetail) {
        if (columnCountState.value == 1) 30.dp else 15.dp
    } else {
        0.dp
    }
    Column(
        modifier = Modifier.clickable(enabled = true) {
            onProductClick(data)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The backed square is as wide as the cell; the square image inside shrinks by the inset
        // on every side.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .fillMaxWidth()
                .background(colorResource(id = R.color.category_item_bg) )
        ) {
            GlideImage(
                modifier = Modifier
                    .aspectRatio(1f)
                    .fillMaxWidth()
                    .padding(itemMargin),
                model = data.pictureUrl,
                contentDescription = "Item",
            )
        }

        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = data.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                textAlign = TextAlign.Start,
                style = FPATextStyle.bodyTextStyle.value
            )
            // The price line and its spacer appear only when getFormatedPrice returns text.
            data.getFormatedPrice()?.let {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = it, // Price
                    color = Color.Unspecified,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = FPATextStyle.bodyTextStyle.value
                )
            }
        }
    }
}

/**
 * Stacks the banner, the search field, either the filter header or the pill menu, and then the
 * grid.
 */
@Composable
fun CategoryPage(
    data: List<ProductItem>,
    bannerUrl: String? = null,
    coverUrl: String? = null,
    menuList: List<CategoryPill>?,
    filterData: CategoryFilterViewData,
    filterVisibilityState: MutableState<Boolean>,
    categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
    pillFilterClicked: (CategoryPill) -> Unit,
    onProductClick: (ProductItem) -> Unit,
    showFilterButton: Boolean = true,
    showSearch: Boolean = true,
    showItemDetail: Boolean = true,
    bottomCTAButtonConfigs: (() -> Unit)? = null,
    filterListButtonConfigs: (() -> Unit)? = null,
    clickedSearch: (() -> Unit)? = {},
    gridState: LazyGridState = rememberLazyGridState()
) {

    Column(
        verticalArrangement = Arrangement.Top
    ) {

        // Banner only for a non-empty URL, at least 20 dp tall.
        if (!bannerUrl.isNullOrEmpty()) {
            GlideImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 20.dp),
                model = bannerUrl,
                contentDescription = "Banner",
            )
        }

        // Column count starts at 2 and is remembered for this composition; the same state object
        // goes to FilterMenuView, which toggles it, and to the grid, which reads it.
        val paneCount = remember { mutableStateOf(2) }

        if (showSearch) { // Category Search
            CategorySearchView(clickedSearch = clickedSearch)
        }

        // The header and the pill menu test the same flag in opposite ways, so exactly one of them
        // is shown; anySelect decides whether the header offers clear-all.
        if (filterVisibilityState.value) { // Filter Header
            val anySelect = filterData.anyItemSelected()
            FilterListViewHeader(
                filterVisibilityState = filterVisibilityState,
                anySelect = anySelect,
                clearClick = filterListButtonConfigs,
            )
        }

        if (!filterVisibilityState.value) { // Horizontal Menu List
            FilterMenuView(
                menuList,
                showFilterButton = showFilterButton,
                columnCountState = paneCount,
                filterVisibilityState = filterVisibilityState,
                clickItem = pillFilterClicked
            )
        }

        // Arguments are positional and must follow CategoryAnimatedContent's parameter order.
        CategoryAnimatedContent(
            data,
            coverUrl,
            showItemDetail,
            filterData,
            paneCount,
            filterVisibilityState,
            categoryFilterClicked,
            onProductClick,
            categoryFilterItemTitleClick,
            bottomCTAButtonConfigs,
            gridState
        )

    }

}

@Composable
fun CategorySearchView(
    clickedSearch: (() -> Unit)? = {},
) {

    // The typed text is held in this composable's remembered state.
    val text = remember { mutableStateOf("") }


    val keyboardController = LocalSoftwareKeyboardController.current
    // The 40 dp height includes the 10 dp bottom padding, so the white rounded field itself is 30
    // dp tall inside the primary-colour strip.
    val modifier = Modifier
        .background(color = colorResource(id = R.color.colorPrimary))
        .height(40.dp)
        .fillMaxWidth()
        .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 10.dp)

    Box(
        modifier = modifier
    ) {

        // Arguments after the modifier are positional and must stay in CustomTextField's order;
        // the IME action is Search, and any IME action only hides the keyboard.
        CustomTextField(
            text.value,
            Modifier
                .fillMaxSize()
                .background(color = Color.White, RoundedCornerShape(30.dp))
                .clickable {
                    // Any tap on the field calls clickedSearch; nothing happens when it is null.
                    clickedSearch?.invoke()
                }
                .padding(start = 5.dp),
            false,
            {
                Icon(imageVector = Icons.Default.Search, contentDescription = null)
            },
            {
                // Clear icon only while there is text; tapping it empties the field.
                if (text.value.isNotEmpty()) {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = null,
                        modifier = Modifier.clickable { text.value = "" }
                    )
                }
            },
            stringResource(R.string.search_wall_art_by_any_subject),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onAny = {
                keyboardController?.hide()
            }),
            onValueChange = {
                text.value = it
            }
        )

    }
}

@Composable
fun FilterContentView(
    filterData: CategoryFilterViewData,
    filterVisibilityState: MutableState<Boolean>,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
    categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit,
    bottomCTAButtonConfigs: (() -> Unit)? = null,
) {

    // Fills the available height on white; the list gets weight 1f, so it takes the space left
    // after the divider and the bottom bar, which stays at the bottom however long the list is.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(color = colorResource(id = R.color.clrWhite)),
        verticalArrangement = Arrangement.Top
    ) {

        HorizontalDivider()

        Box(modifier = Modifier.weight(1f)) {
            FilterListView(
                data = filterData,
                categoryFilterClicked = categoryFilterClicked,
                categoryFilterItemTitleClick = categoryFilterItemTitleClick
            )
        }

        // The bar's contents come entirely from bottomCTAButtonConfigs; with null the container is
        // empty.
        BottomCTAContainer() {
            bottomCTAButtonConfigs?.invoke()
        }
    }
}

@Composable
fun FilterItemView(
    item: CategoryFilterItem,
    option: CategoryFilterOption,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
) {
    // Options with a count of 0 are drawn at 35% opacity; each option view below also disables its
    // own click for that count.
    val alpha = if (option.count == 0) 0.35f else 1f

    Box(
        modifier = Modifier.alpha(alpha),
    ) {
        // Chosen by item type: NORMAL items that pass isNormalGroup17 use orientation icons, other
        // NORMAL items a checkbox row, SHAPE an icon box and COLOR a colour swatch. Each child's
        // callback ignores the option it reports and calls categoryFilterClicked with this item
        // and option.
        when (item.type) {
            CategoryFilterItemType.NORMAL -> {
                if (item.isNormalGroup17()) {// Use portrait Icon and landscape Icon
                    OrientationItem(categoryFilterOption = option, categoryFilterClicked = {
                        categoryFilterClicked(item, option)
                    })
                } else {
                    NormalItem(categoryFilterOption = option, categoryFilterClicked = {
                        categoryFilterClicked(item, option)
                    })
                }
            }
            CategoryFilterItemType.SHAPE -> {
                ShapeItem(categoryFilterOption = option, categoryFilterClicked = {
                    categoryFilterClicked(item, option)
                })
            }
            CategoryFilterItemType.COLOR -> {
                // The second argument enables the swatch only for a positive count.
                CategoryFilterColorOptionView(
                    Modifier,
                    option.count > 0,
                    CircleShape,
                    CircleShape,
                    option,
                    {
                        categoryFilterClicked(item, option)
                    }
                )
            }
            else -> TODO()
        }
    }
}

@Composable
fun FilterListView(
    data: CategoryFilterViewData,
    categoryFilterClicked: (CategoryFilterItem, CategoryFilterOption) -> Unit,
    categoryFilterItemTitleClick: (CategoryFilterItem) -> Unit
) {

    val itemSpacing = 2.dp
    val scrollState = rememberLazyListState()
    val scope = rememberCoroutineScope() // For scrolling
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = scrollState
    ) {

        // Options of all filter items are flattened into one list in filterList order, one lazy
        // row per option with a 2 dp spacer after each; two items with 3 and 4 options give 7
        // rows.
        data.filterList.forEach { item ->
            items(item.options) { option ->
                FilterItemView(item = item, option = option, categoryFilterClicked = categoryFilterClicked)
                Spacer(modifier = Modifier.height(itemSpacing))
            }
        }

    }
}

@Composable
fun FilterListViewHeader(
    filterVisibilityState: MutableState<Boolean>,
    anySelect: Boolean = true,
    clearClick: (()-> Unit)? = null
) {

    val verticalAlignment = Alignment.CenterVertically
    Row(
        modifier = Modifier
            .background(color = Color.White)
            .height(50.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = verticalAlignment
    ) {

        // The 48 dp spacer takes the place of the column toggle in FilterMenuView, and with the
        // same −10 dp spacing the settings button lands in the same spot as the one in the pill
        // menu.
        Row(
            horizontalArrangement = Arrangement.spacedBy((-10).dp)
        ) {
            Spacer(modifier = Modifier.size(48.0.dp))

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Flipping the shared flag here hides the panel and brings the pill menu back in
                // CategoryPage.
                IconButton(
                    onClick = {
                        filterVisibilityState.value = !filterVisibilityState.value
                    }, modifier = Modifier.size(48.dp)
                ) {
                    Icon(imageVector = Icons.Default.Settings, contentDescription = null)
                }

                HorizontalDivider(
                    modifier = Modifier.width(30.dp)
                )
            }
        }

        // Clear all appears only when some option is selected; clip comes before clickable so the
        // ripple is rounded, and nothing happens when clearClick is null.
        if (anySelect) {
            Box(
                modifier = Modifier
                    .height(50.0.dp)
                    .padding(10.dp)
                    .clip(RoundedCornerShape(15.0.dp))
                    .clickable { clearClick?.invoke() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.x_clear_all),
                    color = Color.Unspecified,
                    fontWeight = FontWeight.Bold
                )
            }
        }


    }
}

@Composable
fun FilterMenuItemView(
    title: String,
    selected: Boolean,
    enabled: Boolean,
    minWidth: Dp = Dp.Unspecified,
    onClick: (() -> Unit)? = null,
) {

    val cornerRadiusDp = 20.dp

    val cornerShape = RoundedCornerShape(cornerRadiusDp)

    // Clip comes before clickable and background, so both the ripple and the fill follow the 20 dp
    // pill; a disabled pill ignores taps.
    val modifier = Modifier
        .clip(cornerShape)
        .clickable(
            enabled = enabled
        ) {
            onClick?.invoke()
        }

    // Selected pills are filled with the selected colour; unselected ones are white with a 1 dp
    // border in the same colour used for their text.
    val backgroundModifier = if (selected) {
        modifier.background(
            color = colorResource(id = R.color.filter_item_selected_bg),
            shape = RoundedCornerShape(20.dp)
        )
    } else {
        modifier
            .background(color = colorResource(id = R.color.clrWhite))
            .border(
                width = 1.dp,
                color = colorResource(id = R.color.filter_item_border),
                shape = RoundedCornerShape(20.dp)
            )
    }

    // Padding comes after the background, so it sits inside the pill; minWidth then applies to the
    // text area within that padding.
    val newmodifier = backgroundModifier
        .padding(horizontal = 10.dp, vertical = 5.dp)
        .sizeIn(minWidth = minWidth)

    val textColor = if (selected) FPAThemeConst.Colors.selectedText else colorResource(id = R.color.filter_item_border)

    Text(
        text = title,
        modifier = newmodifier,
        textAlign = TextAlign.Start,
        color = textColor,
    )
}

@Composable
fun FilterMenuView(
    menuList: List<CategoryPill>?,
    showFilterButton: Boolean = true,
    columnCountState: MutableState<Int>,
    filterVisibilityState: MutableState<Boolean>,
    clickItem: ((CategoryPill) -> Unit)? = null
) {
    Row(
        modifier = Modifier.height(50.0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy((-10).dp)
        ) {
            // Switches between one and two columns; the List icon is shown in one-column mode,
            // Menu otherwise.
            IconButton(
                onClick = {
                    columnCountState.value = if (columnCountState.value == 1) 2 else 1
                }, modifier = Modifier.size(48.dp)
            ) {
                Icon(
                    imageVector = if (columnCountState.value == 1) Icons.Default.List else Icons.Default.Menu,
                    contentDescription = null
                )
            }

            // Flips the shared flag; once it is true, CategoryPage removes this menu and shows the
            // header and the panel.
            if (showFilterButton) {
                IconButton(
                    onClick = {
                        filterVisibilityState.value = !filterVisibilityState.value
                    }, modifier = Modifier.size(48.dp)
                ) {
                    Icon(imageVector = Icons.Default.Settings, contentDescription = null)
                }
            }
        }

        VerticalDivider(
            modifier = Modifier
                .fillMaxHeight()
                .padding(vertical = 5.dp),
            thickness = 1.dp,
            color = FPAThemeConst.Colors.divider
        )

        // No pills for a null list; a fake pill is shown but disabled, and its click is also
        // ignored in onClick.
        menuList?.let {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                contentPadding = PaddingValues(horizontal = 5.dp)
            ) {
                items(menuList) { item ->
                    FilterMenuItemView(
                        item.categoryTitle,
                        item.isSelected,
                        !item.fakeItem,
                        onClick = {
                            if (!item.fakeItem) {
                                clickItem?.invoke(item)
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun NormalItem(
    categoryFilterOption: CategoryFilterOption,
    categoryFilterClicked: (CategoryFilterOption) -> Unit,
) {
    // Tappable only for a positive count; clickable precedes padding, so the whole padded row is
    // the tap area.
    val modifier = Modifier
        .fillMaxWidth()
        .clickable(enabled = categoryFilterOption.count > 0) {
            categoryFilterClicked(categoryFilterOption)
        }
        .padding(horizontal = 5.dp, vertical = 10.dp)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SmallCheckBox(categoryFilterOption.selected, Modifier.size(20.dp))

        Spacer(modifier = Modifier.width(10.dp))

        // Name followed by the count in brackets, e.g. "Red (12)".
        Text(text = "${categoryFilterOption.name} (${categoryFilterOption.count})")
    }
    // Each row is followed by a divider.
    HorizontalDivider(modifier = Modifier.height(1.dp))
}

@Composable
fun OrientationItem(
    categoryFilterOption: CategoryFilterOption,
    categoryFilterClicked: (CategoryFilterOption) -> Unit,
) {
    val count = categoryFilterOption.count
    val selected = categoryFilterOption.selected
    val enabled = count != 0
    // Selected options get a 1 dp primary-colour border with 4 dp corners and the selected icon
    // URL; unselected ones get a 0.5 dp translucent black border with 8 dp corners. Each option is
    // at least 80 dp wide.
    val boxModifier = if (selected) {
        Modifier
            .sizeIn(minWidth = 80.dp)
            .border(
                1.dp, colorResource(id = R.color.colorPrimary),
                RoundedCornerShape(4.dp)
            )

    } else {
        Modifier
            .sizeIn(minWidth = 80.dp)
            .border(0.5.dp, Color(0x33000000), shape = RoundedCornerShape(8.dp))
    }

    // Click is disabled only for a zero count; padding comes after clickable, so it is part of the
    // tap area.
    Column(
        modifier = boxModifier
            .clickable(enabled = enabled) {
                categoryFilterClicked(categoryFilterOption)
            }
            .padding(horizontal = 5.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        GlideImage(
            modifier = Modifier.
                size(40.dp),
            model = if (selected) categoryFilterOption.iconUrlSelected else categoryFilterOption.iconUrl,
            contentDescription = "icon",
            contentScale = ContentScale.Crop
        )

        Text(text = categoryFilterOption.name)
    }
}

@Composable
fun ShapeItem(
    modifier: Modifier = Modifier,
    categoryFilterOption: CategoryFilterOption,
    categoryFilterClicked: (CategoryFilterOption) -> Unit,
) {

    val count = categoryFilterOption.count
    val enabled = count != 0
    val boxModifier = Modifier.size(40.dp)
    // Fixed 40 dp box; selection changes only the border width and colour, and the corners stay at
    // 4 dp.
    val modifyBox = if (categoryFilterOption.selected) {
        boxModifier.border(
            1.dp, colorResource(id = R.color.colorPrimary),
            RoundedCornerShape(4.dp)
        )

    } else {
        boxModifier.border(0.5.dp, Color(0x33000000), shape = RoundedCornerShape(4.dp))
    }

    Box(
        modifier = modifier.then(modifyBox).clickable(enabled = enabled) {
            categoryFilterClicked(categoryFilterOption)
        }
    ) {
        GlideImage(
            model = categoryFilterOption.iconUrl,
            contentDescription = "icon",
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * True if any option of any filter item is selected; an empty filter list gives false.
 */
fun CategoryFilterViewData.anyItemSelected(): Boolean {
    return this.filterList.any { item ->
        item.options.any { option ->
            option.selected
        }
    }
}

/**
 * Returns null when priceFormat is null or empty, or when Localize.getRegionPrice gives null. The
 * price string is parsed as a double, with unparseable text counting as 0.0. Above 0.001 the
 * regional price is put into priceFormat, so "From %s" with "19.99" gives "From " plus the
 * regional text for 19.99; at 0 or below only the regional price is returned.
 */
fun ProductItem.getFormatedPrice(): String? {

    val price = this.priceFormat
    val priceFactor = this.price

    if (price.isNullOrEmpty()) {
        return null
    }

    val currentPrice = Localize.getRegionPrice(priceFactor.toDoubleOrNull() ?: 0.0, true, true) ?: return null

    return if (price.isNotEmpty() && (priceFactor.toDoubleOrNull() ?: 0.0) > 0.001f) {
        String.format(price, currentPrice)
    } else {
       currentPrice
    }
}

internal val categoryLambda4 = composableLambdaInstance(
    key = 1541833199, tracked = false, block = ComposeLambdaDispatcher(0)
)
