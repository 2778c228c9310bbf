/*
 * Builds the product-by-category screen and its event handlers as one two-argument function object
 * whose behaviour is picked by `kind`. Any kind other than 0, 1 or 2 wraps the kind 0 body in
 * `AppTheme`. Kind 0 is the composable body: it reads the view model's flows, remembers UI state
 * and callbacks, renders `CategoryView` and shows a filter bottom sheet on demand. Kind 1 toggles
 * a filter option and pushes the new filter list back into the view model. Kind 2 turns a product
 * tap into a `PdpConfigs` handed to the fragment. All kinds share state only through `fragment`
 * and its view model.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.contextmenu.c
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.core.view.WindowInsetsCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.swbusiness.components.categories.views.CategoryView
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.configs.PdpConfigs
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterItemType
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.data.ProductTemplate
import com.zalrolix.swbusiness.data.UpsellParam
import com.zalrolix.swbusiness.data.getSelectedCategoryFilterItem
import com.zalrolix.swbusiness.data.toggleFilterOption
import com.zalrolix.swbusiness.repository.disclaimerFooter
import com.zalrolix.swbusiness.ui.AppTheme
import com.zalrolix.tracklib.SWFiltersClicked
import com.zalrolix.tracklib.TrackEventManager
import com.pelvobex.lib.network.responses.product.AttributeValue
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext

/**
 * `fragment` supplies the view model, arguments, flags and callbacks that every branch reads.
 * `kind` is fixed at construction and never changes, so one instance always runs the same branch.
 */
class ProductsByCategoryLambda(
    val fragment: ProductsByCategoryCodeFragmentV2,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The meaning of `p1` and `p2` depends on `kind`: a `Composer` and its changed bitmask for
     * kind 0 and the fallback, a filter item and option for kind 1, and a product and an optional
     * attribute for kind 2. Every branch returns `Unit`.
     */
    override fun invoke(p1: Any?, p2: Any?) : Any? {
        when (kind) {
            0 -> {
                val composerP1: Composer = p1 as Composer
                val changed = p2 as Int
                // When the low two bits of `changed` equal 2, the caller reports the inputs as
                // unchanged. `shouldExecute` may then return false, and the body is skipped by
                // `skipToGroupEnd` at the end.
                if (composerP1.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(37104231, changed, -1, "com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragmentV2.initView.<anonymous>.<anonymous> (ProductsByCategoryCodeFragmentV2.kt:289)")

                    // The `!!` needs the fragment's view to be attached and to have root insets
                    // when this runs, or it throws a NullPointerException.
                    val rootWindowInsets = fragment.view?.rootWindowInsets
                    WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets!!, fragment.view).getInsets(WindowInsetsCompat.Type.navigationBars())
                    val viewModel = fragment.getViewModel()
                    // Each `collectAsState` subscribes to one view model flow, so any new emission
                    // recomposes this whole body. The casts expect non-null values of these exact
                    // types.
                    val title = collectAsState(viewModel.titleFlow, null, composerP1, 0, 1).value as String
                    val productItems = collectAsState(viewModel.productItems, null, composerP1, 0, 1).value as List<ProductItem>
                    val filterViewData = collectAsState(viewModel.filterViewData, null, composerP1, 0, 1).value as CategoryFilterViewData
                    val pills = collectAsState(viewModel.pills, null, composerP1, 0, 1).value as List<String>
                    val loading = collectAsState(viewModel.loading, null, composerP1, 0, 1).value as CategoryLoadingState
                    val properties = collectAsState(viewModel.properties, null, composerP1, 0, 1).value as CategoryProperties
                    val filterList = filterViewData.filterList
                    val hasFilters = !filterList.isEmpty()
                    // The count is taken only for the GA app name and is 0 for every other app.
                    // For example, if the selected item returned has 3 options, the count is 3.
                    val selectedCategoryCount = if (AppInfo.appName == APP_NAME.GA) {
                        getSelectedCategoryFilterItem(filterList)?.options?.size ?: 0
                    } else {
                        0
                    }
                    // Gathers the selected options across all filter items into one list. Two
                    // items with 1 and 2 selected options give 3 entries. A new list is built on
                    // every composition.
                    val selectedOptions = filterList.map({ item -> item.options.filter({ it.selected }) }).flatten()

                    // Each `rememberedValue`/`updateRememberedValue` pair uses the next slot in
                    // composition order. Reordering, adding or removing these blocks would shift
                    // which stored object each one reads back on recomposition.
                    var rememberedShowFilterSheet = composerP1.rememberedValue()
                    if (rememberedShowFilterSheet === Composer.Empty) {
                        rememberedShowFilterSheet = mutableStateOf(false)
                        composerP1.updateRememberedValue(rememberedShowFilterSheet)
                    }
                    val showFilterSheet = rememberedShowFilterSheet as MutableState<Boolean>
                    // The first argument `true` skips the partially expanded state, so the sheet
                    // opens fully expanded.
                    val modalBottomSheetState = rememberModalBottomSheetState(true, null, composerP1, 6, 2)
                    val lazyGridState = rememberLazyGridState(0, 0, composerP1, 0, 3)
                    // The scope is created once and kept across recompositions; it belongs to the
                    // composition and is cancelled when the composition leaves. It is handed to
                    // the filter sheet content below.
                    var rememberedScope = composerP1.rememberedValue()
                    if (rememberedScope === Composer.Empty) {
                        rememberedScope = createCompositionCoroutineScope(EmptyCoroutineContext, composerP1)
                        composerP1.updateRememberedValue(rememberedScope)
                    }
                    val coroutineScope = rememberedScope as CoroutineScope
                    val lazyListState = rememberLazyListState(0, 0, composerP1, 0, 3)

                    // Restarts the initial load whenever the title changes
                    val effectChanged = composerP1.changedInstance(fragment) or composerP1.changed(title)
                    // The effect object is rebuilt when the fragment instance or the title
                    // changes. Because `LaunchedEffect` is keyed on `title`, a new title cancels
                    // the running load and starts a new one.
                    var initEffect = composerP1.rememberedValue()
                    if (effectChanged || initEffect === Composer.Empty) {
                        initEffect = ProductsInitEffect(fragment, title, null)
                        composerP1.updateRememberedValue(initEffect)
                    }
                    LaunchedEffect(title, initEffect as suspend CoroutineScope.() -> Unit, composerP1, 0)

                    // The two replace groups keep the conditional `collectAsState` in its own slot
                    // group, so switching modes does not disturb the slots that follow. In compose
                    // mode the footer stays null.
                    val isCategoryMode = fragment.isComposeEnabled()
                    var disclaimerFooter2: String? = null
                    if (fragment.isComposeEnabled()) {
                        composerP1.startReplaceGroup(1568930023)
                        composerP1.endReplaceGroup()
                    } else {
                        composerP1.startReplaceGroup(1568988644)
                        disclaimerFooter2 = collectAsState(disclaimerFooter, null, composerP1, 0, 1).value as String?
                        composerP1.endReplaceGroup()
                    }
                    val clickEnabled = fragment.enabled
                    ProductsByCategoryCodeFragmentV2.isPremiumCards()
                    val isPC = ProductsByCategoryCodeFragmentV2.isPremiumCards()

                    // This setter is remembered with no keys and wraps the already remembered
                    // `showFilterSheet`. That state object never changes identity, so one instance
                    // stays valid for the life of the composition.
                    var rememberedValue = composerP1.rememberedValue()
                    if (rememberedValue === Composer.Empty) {
                        rememberedValue = BooleanStateSetter(showFilterSheet, 5)
                        composerP1.updateRememberedValue(rememberedValue)
                    }

                    // These callbacks are rebuilt only when the fragment instance changes;
                    // otherwise the instances stored in earlier compositions are reused.
                    val imageLoadErrorChanged = composerP1.changedInstance(fragment)
                    var onImageLoadError = composerP1.rememberedValue()
                    if (imageLoadErrorChanged || onImageLoadError === Composer.Empty) {
                        onImageLoadError = ProductsV2ActionLambda(fragment, 3)
                        composerP1.updateRememberedValue(onImageLoadError)
                    }

                    // `selectedOptions` is a fresh list on every composition, so this identity
                    // check is true every time and the callback is rebuilt on every run with the
                    // current selections.
                    val previewClickChanged = composerP1.changedInstance(selectedOptions) or composerP1.changedInstance(fragment)
                    var onPreviewClick = composerP1.rememberedValue()
                    if (previewClickChanged || onPreviewClick === Composer.Empty) {
                        onPreviewClick = DispatchingLambda(14, selectedOptions, fragment)
                        composerP1.updateRememberedValue(onPreviewClick)
                    }

                    val tooltipClickChanged = composerP1.changedInstance(fragment)
                    var onPremiumCardsTooltipClick = composerP1.rememberedValue()
                    if (tooltipClickChanged || onPremiumCardsTooltipClick === Composer.Empty) {
                        onPremiumCardsTooltipClick = ProductsV2ActionLambda(fragment, 0)
                        composerP1.updateRememberedValue(onPremiumCardsTooltipClick)
                    }

                    val previewClick1Changed = composerP1.changedInstance(fragment)
                    var onPreviewClick1 = composerP1.rememberedValue()
                    if (previewClick1Changed || onPreviewClick1 === Composer.Empty) {
                        onPreviewClick1 = ProductsV2ActionLambda(fragment, 1)
                        composerP1.updateRememberedValue(onPreviewClick1)
                    }

                    // This slot lambda captures `selectedOptions` and `fragment` and is passed to
                    // `CategoryView` as a content argument. It is remembered after the callbacks,
                    // so its slot position depends on the blocks above.
                    val objectValueRemembered = rememberComposableLambda(2108909914, true, c(1, selectedOptions, fragment), composerP1, 54)
                    // The arguments are positional and several are nullable, cast or placeholder
                    // values, so the order must match `CategoryView`'s parameter list exactly.
                    CategoryView(null, lazyGridState, lazyListState, loading, isCategoryMode, productItems, title, 0, pills, rememberedValue as Function0<Unit>, onImageLoadError as (Any?) -> Unit, onPreviewClick as (Any?) -> Unit, onPremiumCardsTooltipClick as (Any?) -> Unit, onPreviewClick1 as (Any?) -> Unit, disclaimerFooter2, properties, clickEnabled, hasFilters, null, selectedCategoryCount, null, objectValueRemembered, null, isPC, null, composerP1, 805306368, 0, 48, 18088065)

                    // The sheet is composed only while the flag is true. Either path opens a
                    // replace group, and the single `endReplaceGroup` after the `if` closes
                    // whichever one was opened.
                    if (showFilterSheet.value) {
                        composerP1.startReplaceGroup(1570189212)
                        val modifierValue = Modifier.fillMaxWidth()
                        // This is passed as the sheet's dismiss request. It is remembered inside
                        // the sheet's group, so it is dropped when the sheet closes and recreated
                        // the next time it opens.
                        var onDone = composerP1.rememberedValue()
                        if (onDone === Composer.Empty) {
                            onDone = BooleanStateSetter(showFilterSheet, 3)
                            composerP1.updateRememberedValue(onDone)
                        }
                        // The sheet content receives the filter data, fragment, scope, grid state
                        // and the visibility flag, so it can reach the same state this screen
                        // uses.
                        val objectValueRemembered1 = rememberComposableLambda(-942253856, true, CategoryFilterSheetContent(filterViewData, fragment, coroutineScope, lazyGridState, showFilterSheet, 1), composerP1, 54)
                        ModalBottomSheet(onDone as Function0<Unit>, modifierValue, modalBottomSheetState, 0.0f, false, null, 0L, 0L, 0.0f, 0L, null, null, null, objectValueRemembered1, composerP1, 54, 3078, 7160)
                    } else composerP1.startReplaceGroup(1554970971)
                    composerP1.endReplaceGroup()
                    if (isTraceInProgress()) traceEventEnd()
                } else composerP1.skipToGroupEnd()
                return Unit
            }
            1 -> {
                // The tracking event is sent first. The toggled list is then written back through
                // `copy` into the state flow, which makes collectors recompose. Filter counts are
                // updated only after that write, so they see the new selection, and then the
                // filter signal is sent with the category code.
                val categoryFilterItem = p1 as CategoryFilterItem
                val categoryFilterOption = p2 as CategoryFilterOption
                fragment.isComposeEnabled()
                TrackEventManager.dispatch(SWFiltersClicked(categoryFilterOption.name))
                val viewModel = fragment.getViewModel()
                val stateFlow = viewModel.filterViewDataState
                val filterViewData = stateFlow.value as CategoryFilterViewData
                stateFlow.value = filterViewData.copy(filterViewData.filterList.toggleFilterOption(categoryFilterItem, categoryFilterOption))
                viewModel.updateFilterCounts()
                fragment.getViewModel().sendFilterSignal(fragment.getCategoryCode())
                return Unit
            }
            2 -> {
                val productItem = p1 as ProductItem
                val attributeValue = p2 as AttributeValue?
                val filterViewDataValue = fragment.getViewModel().filterViewData.value as CategoryFilterViewData
                // Keeps only the filter items with a selected option and trims each to those
                // options. Item A with options x (selected) and y becomes A with [x]; an item with
                // no selection is dropped.
                val selectedFilterItems = filterViewDataValue.filterList.filter({ item -> item.options.any({ it.selected }) }).map({ item -> item.copy(options = item.options.filter({ it.selected })) })
                val viewModel = fragment.getViewModel()
                // Finds the product map whose "ID" text equals the tapped `itemId`. It checks the
                // selected options from `viewModel.filterItems` against "RASTER_IDS" and falls
                // back to "DEFAULT_RASTER". The result is null when no map matches, and that null
                // later becomes an empty string.
                val rasterSelectedOptions: String? = viewModel.productMaps.firstOrNull({ it["ID"].toString() == productItem.itemId })?.let({ map ->
                    val options = ArrayList<CategoryFilterOption>()
                    for (element in viewModel.filterItems) options.addAll(element.options)
                    ProductTemplate.findRasterOption("RASTER_IDS", map, options.filter({ it.selected }))?.toString() ?: map["DEFAULT_RASTER"].toString()
                })

                // Orientation comes from the first selected option of the item whose `groupId` is
                // "20". `first()` runs on a non-empty list, because every item kept above has at
                // least one selected option.
                val dcOptions = selectedFilterItems.firstOrNull({ it.groupId == "20" })?.options
                val orientationSelectedOptions: String? = dcOptions?.first()?.value
                val viewModel2 = fragment.getViewModel()
                // If a SHAPE item has selections, the die-cut id comes from `findDieCutId` on the
                // matching product map. When there is no shape selection or no result,
                // "DEFAULT_DC" is used, but only if it is an Int.
                val dShapeFilterOptions = selectedFilterItems.firstOrNull({ it.type == CategoryFilterItemType.SHAPE })?.options
                val dieCutStyleSelectedOptions = dShapeFilterOptions?.let({ options -> viewModel2.productMaps.firstOrNull({ it["ID"].toString() == productItem.itemId })?.let({ it1 -> ProductTemplate.findDieCutId(options, it1) }) })
                    ?: (viewModel2.productMaps.firstOrNull({ it["ID"].toString() == productItem.itemId })?.get("DEFAULT_DC") as? Int)?.toString()
                val productId = productItem.productId
                val b2bProductId = productItem.b2bProductId
                val itemId2 = productItem.itemId
                val productType = productItem.productType
                val productTypeCategory = productItem.productTypeCategory.value
                val categoryId = productItem.categoryId
                val isFav = productItem.favorite
                val name = productItem.name
                val categoryCode = fragment.getCategoryCode()
                val categoryUsed = categoryCode ?: ""
                val composeShown = fragment.isComposeEnabled()
                val bundle = fragment.arguments
                // The upsell data is read from the fragment arguments; when it is missing, an
                // empty `UpsellParam(null, null)` is used.
                val upsellGlobalData = bundle?.getParcelable<UpsellParam>("param_upsell") ?: UpsellParam(null, null)
                val rasterSelected = rasterSelectedOptions ?: ""
                val orientation = orientationSelectedOptions ?: ""
                // A folded product always sends "-99" and ignores any die-cut result worked out
                // above.
                val dieCutStyleSelected = if (productItem.folded) "-99" else dieCutStyleSelectedOptions ?: ""
                val price = productItem.price
                val originalPrice = productItem.originalPrice
                val searchTerms = bundle?.getString("param_search_term", null)
                val categorySource = bundle?.getString("param_category_source", null)
                // The map holds one attribute-to-value entry when an attribute was passed with the
                // tap, and is null otherwise.
                val attributes = if (attributeValue != null) mutableMapOf(attributeValue.attrId to attributeValue.valueId) else null
                // The fully assembled config goes to the fragment's `listAdapter` function; this
                // branch does not navigate by itself.
                fragment.listAdapter.invoke(PdpConfigs(productId, b2bProductId, itemId2, productType, productTypeCategory, categoryId, isFav, name, categoryUsed, composeShown, upsellGlobalData, rasterSelected, orientation, dieCutStyleSelected, price, originalPrice, searchTerms, categorySource, attributes = attributes))
                return Unit
            }
            else -> {
                // Wraps the kind 0 body in `AppTheme`. A new kind 0 instance is built on each run,
                // and `rememberComposableLambda` keeps a single holder across recompositions so
                // that instance is the block it runs.
                val composerP1: Composer = p1 as Composer
                val changed = p2 as Int
                if (composerP1.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) traceEventStart(1679609074, changed, -1, "com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragmentV2.initView.<anonymous> (ProductsByCategoryCodeFragmentV2.kt:288)")
                    AppTheme(rememberComposableLambda(37104231, true, ProductsByCategoryLambda(fragment, 0), composerP1, 54), composerP1, 6)
                    if (isTraceInProgress()) traceEventEnd()
                } else composerP1.skipToGroupEnd()
                return Unit
            }
        }
    }
}
