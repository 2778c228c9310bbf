/*
 * Builds the Compose content and callbacks of the product-by-category screen in
 * ProductsByCategoryCodeFragment, and caseIndex picks which of four behaviours an instance has.
 * The default case wraps a case-0 instance in AppTheme. Case 0 collects the category view model's
 * flows and the shared view model's values, launches a scroll-reset effect and a category-load
 * effect, builds the click handlers and passes everything to CategoryView, then shows a modal
 * filter sheet while its flag is true. Case 1 handles a filter option choice and reloads the
 * fragment's category, and case 2 handles a top-pick product click. CardMatchContent draws the
 * card-match header from the card-match, photo-upload and category-filter view models.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyGridStateKt
import androidx.compose.material3.ModalBottomSheetKt
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.view.WindowInsetsCompat
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.components.categories.views.CategoryViewKt
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.repository.SwBusinessRepositoryKt
import com.zalrolix.swbusiness.ui.AppThemeKt
import com.zalrolix.tracklib.ClickedCmTopPick
import com.zalrolix.tracklib.SWFiltersClicked
import com.zalrolix.tracklib.TrackEventManager
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import unnamed.ChangePhotoView
import unnamed.DispatchAction
import unnamed.MakeMyCardButtonView
import unnamed.composeBody

/**
 * One Function2 whose arguments depend on caseIndex. Case 0 and every value other than 1 and 2
 * take a Composer and an Int of change flags. Case 1 takes a CategoryFilterItem and a
 * CategoryFilterOption, and case 2 takes a ProductItem and a nullable String. Every case returns
 * Unit.
 */
class ProductsInitViewLambda(
    val fragment: ProductsByCategoryCodeFragment,
    val caseIndex: Int

) : Function2 <Any?, Any?, Any>{

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                val changed: Int = p2 as Int

                // Bit 0 of changed, and whether the low two bits differ from 2, go to composer.A.
                // When it returns false the whole body is skipped and composer.k runs in its
                // place.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -1480554329,
                            changed,
                            -1,
                            "com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment.initView.<anonymous>.<anonymous> (ProductsByCategoryCodeFragment.kt:331)"
                        )
                    }

                    val rootWindowInsets = fragment.view?.rootWindowInsets
                    val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets!!, fragment.view)
                    insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars())

                    // Each view model flow is read through collectAsState, so a new emission on
                    // any of them runs this body again. products is a var because the exclusion
                    // filter below may replace it with a shorter list.
                    val selectedCategory = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.selectedCategory, null, composer, 0, 1
                    ).value as String?
                    var products = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.products, null, composer, 0, 1
                    ).value as List<ProductItem>?
                    val filterViewData = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.filterViewData, null, composer, 0, 1
                    ).value as CategoryFilterViewData
                    val categoryItems = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.categoryItems, null, composer, 0, 1
                    ).value as List<*>?
                    val loadingState = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.loadingState, null, composer, 0, 1
                    ).value as CategoryLoadingState?
                    val categoryProperties = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.categoryProperties, null, composer, 0, 1
                    ).value as CategoryProperties?

                    val hasFilters = filterViewData.filterList.isNotEmpty()

                    // The filter-sheet flag is made as mutableStateOf(false) only when composer.G
                    // gives back Composer.Empty, and the new state goes to composer.B. Otherwise
                    // the value from composer.G is cast and used as the flag.
                    var showFilterSheetValue = composer.G()
                    if (showFilterSheetValue === Composer.Empty) {
                        showFilterSheetValue = mutableStateOf(false)
                        composer.B(showFilterSheetValue)
                    }
                    val showFilterSheet = showFilterSheetValue as MutableState<Boolean>
                    // The sheet state, the grid state and the list state all come from
                    // remember-style Compose helpers. The grid and list both start at item 0 with
                    // offset 0.
                    val sheetState: SheetState =
                        ModalBottomSheetKt.rememberModalBottomSheetState(true, null, composer, 6, 2)
                    val gridState: LazyGridState = LazyGridStateKt.rememberLazyGridState(0, 0, composer, 0, 3)
                    // The coroutine scope follows the same Empty check. It is passed to the pill
                    // click handler and to the filter sheet body so their work runs in it.
                    var scopeValue = composer.G()
                    if (scopeValue === Composer.Empty) {
                        scopeValue = EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext, composer)
                        composer.B(scopeValue)
                    }
                    val scope = scopeValue as CoroutineScope
                    val listState: LazyListState = LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3)
                    // scrollTrigger starts at 0. Each new value relaunches the first effect below,
                    // which moves both the grid and the list back to their first item.
                    val scrollTrigger = SnapshotStateKt.collectAsState(
                        fragment.categoryViewModel.scrollTrigger, 0, null, composer, 48, 2
                    ).value

                    // The scroll block is built again when gridState, categoryItems or listState
                    // report a change, or when nothing is stored yet, so the block always holds
                    // the current grid and list. The effect is keyed only on scrollTrigger, so a
                    // rebuilt block does not run until the trigger changes.
                    val scrollKeysChanged = composer.o(gridState) or composer.I(categoryItems) or composer.o(listState)
                    var scrollEffect = composer.G()
                    if (scrollKeysChanged || scrollEffect === Composer.Empty) {
                        val block: suspend CoroutineScope.() -> Unit = {
                            gridState.scrollToItem(0)
                            listState.scrollToItem(0)
                        }
                        scrollEffect = block
                        composer.B(scrollEffect)
                    }
                    EffectsKt.LaunchedEffect(
                        scrollTrigger, scrollEffect as suspend CoroutineScope.() -> Unit, composer, 0
                    )

                    // The load block holds selectedCategory. Because LaunchedEffect is keyed on
                    // that value, every change of selection asks the view model to load the new
                    // category, and a null selection is passed through as null.
                    val categoryKeysChanged = composer.I(fragment) or composer.o(selectedCategory)
                    var categoryEffect = composer.G()
                    if (categoryKeysChanged || categoryEffect === Composer.Empty) {
                        val block: suspend CoroutineScope.() -> Unit = {
                            fragment.categoryViewModel.loadCategory(selectedCategory)
                        }
                        categoryEffect = block
                        composer.B(categoryEffect)
                    }
                    EffectsKt.LaunchedEffect(
                        selectedCategory, categoryEffect as suspend CoroutineScope.() -> Unit, composer, 0
                    )

                    // hasItems, isEnabled and excludedProducts come from the shared view model and
                    // together decide the exclusion filter below. itemCount is read as a Number
                    // and compared with 0 after toInt.
                    val hasItems = (SnapshotStateKt.collectAsState(
                        fragment.getSharedViewModel().itemCount, null, composer, 0, 1
                    ).value as Number).toInt() > 0
                    val isEnabled = SnapshotStateKt.collectAsState(
                        fragment.getSharedViewModel().isEnabled, null, composer, 0, 1
                    ).value as Boolean
                    val excludedProducts = SnapshotStateKt.collectAsState(
                        fragment.getSharedViewModel().excludedProducts, null, composer, 0, 1
                    ).value as List<ProductItem>?

                    val allOptions = ArrayList<CategoryFilterOption>()
                    // The options of every filter group are gathered into one list, so a single
                    // check can tell whether any option anywhere is selected.
                    for (item in filterViewData.filterList) {
                        allOptions.addAll(item.options)
                    }
                    // Without a selected filter option, products contained in the excluded list are dropped
                    if (!allOptions.any { it.selected }) {
                        // Example: with itemCount 3, isEnabled true, excluded ids {7} and no
                        // option selected, products with ids 5, 7 and 9 become 5 and 9. If any
                        // option is selected, or itemCount is 0, the list is left whole.
                        if (hasItems && isEnabled && excludedProducts!!.isNotEmpty()) {
                            products = products!!.filter { product ->
                                excludedProducts.none { product.id == it.id }
                            }
                        }
                    }

                    // totalCount is taken from the filter data rather than from the size of the
                    // filtered products list.
                    val totalCount = filterViewData.totalCount
                    val aiEnabled = fragment.isAiEnabled()
                    // With AI enabled the disclaimer is null. Otherwise it is the current value of
                    // the repository's disclaimer footer flow, which may itself be null. Each
                    // branch is enclosed by composer.p with its own key and composer.m.
                    val disclaimer: String? = if (fragment.isAiEnabled()) {
                        composer.p(2124979079)
                        composer.m()
                        null
                    } else {
                        composer.p(2125037700)
                        val footer = SnapshotStateKt.collectAsState(
                            SwBusinessRepositoryKt.getDisclaimerFooter(),
                            null,
                            composer,
                            0,
                            1
                        ).value as String?
                        composer.m()
                        footer
                    }

                    // isCategoryScreen and source are read straight from the fragment on each pass
                    // and go unchanged to CategoryView.
                    val isCategoryScreen = fragment.isCategoryScreen
                    val source: CategorySourceFrom? = fragment.getCategorySource()

                    // The fragment callback, which is FragmentCallbackLambda case 2, is rebuilt
                    // only when composer.I(fragment) is true or nothing is stored yet. It is the
                    // action CardMatchContent gives to its buttons.
                    val fragmentChanged = composer.I(fragment)
                    var fragmentAction = composer.G()
                    if (fragmentChanged || fragmentAction === Composer.Empty) {
                        fragmentAction = FragmentCallbackLambda(fragment, 2)
                        composer.B(fragmentAction)
                    }
                    val fragmentCallback = fragmentAction as Function0<Unit>
                    // headerContent wraps a CardMatchContent built from the fragment and that
                    // callback. A new instance is made on every pass of this body.
                    val headerContent = ComposableLambdaKt.composableLambdaInstance(
                        1450785077, true,
                        CardMatchContent(fragment, fragmentCallback)
                    )

                    // The show-sheet setter, BooleanStateSetter case 0 on showFilterSheet, is
                    // stored once with no key check, because it holds only the flag state.
                    var showSheetAction = composer.G()
                    if (showSheetAction === Composer.Empty) {
                        showSheetAction = BooleanStateSetter(showFilterSheet, 0)
                        composer.B(showSheetAction)
                    }
                    val onShowFilterSheet = showSheetAction as Function0<Unit>

                    // The pill handler holds the scope, the fragment and the grid state, so it is
                    // rebuilt when any of the three reports a change.
                    val pillKeysChanged = composer.I(scope) or composer.I(fragment) or composer.o(gridState)
                    var pillAction = composer.G()
                    if (pillKeysChanged || pillAction === Composer.Empty) {
                        pillAction = CategoryPillClickHandler(scope, fragment, gridState)
                        composer.B(pillAction)
                    }
                    val onPillClick = pillAction as Function1<*, *>

                    val firstActionChanged = composer.I(fragment)
                    var firstAction = composer.G()
                    if (firstActionChanged || firstAction === Composer.Empty) {
                        // The three CategoryChangePhotoAction instances differ only in their case
                        // index, 0, 1 and 2. Each is rebuilt only when composer.I(fragment) is
                        // true, and CategoryView receives them as three separate callbacks.
                        firstAction = CategoryChangePhotoAction(fragment, 0)
                        composer.B(firstAction)
                    }
                    val onFirstAction = firstAction as Function1<*, *>

                    val secondActionChanged = composer.I(fragment)
                    var secondAction = composer.G()
                    if (secondActionChanged || secondAction === Composer.Empty) {
                        secondAction = CategoryChangePhotoAction(fragment, 1)
                        composer.B(secondAction)
                    }
                    val onSecondAction = secondAction as Function1<*, *>

                    val thirdActionChanged = composer.I(fragment)
                    var thirdAction = composer.G()
                    if (thirdActionChanged || thirdAction === Composer.Empty) {
                        thirdAction = CategoryChangePhotoAction(fragment, 2)
                        composer.B(thirdAction)
                    }
                    val onThirdAction = thirdAction as Function1<*, *>

                    // CategoryView receives the grid and list states, the collected data, the
                    // possibly filtered products, the disclaimer and every callback built above. A
                    // FragmentContentLambda case-0 body is passed as its last content slot.
                    CategoryViewKt.CategoryView(
                        null, gridState, listState, loadingState, aiEnabled, products, selectedCategory,
                        totalCount, categoryItems, onShowFilterSheet, onPillClick, onFirstAction, onSecondAction,
                        onThirdAction, disclaimer, categoryProperties, isCategoryScreen, hasFilters, source, 0,
                        headerContent, null, null, false,
                        ComposableLambdaKt.rememberComposableLambda(
                            777184349, true, FragmentContentLambda(fragment, 0), composer, 54
                        ),
                        composer, 805306368, 805306368, 24576, 14680065
                    )

                    // The bottom sheet is composed only while the flag is true. Its dismiss
                    // action, BooleanStateSetter case 1 on the same flag, is stored once. The
                    // sheet body is a CategoryFilterSheetContent built from the filter data,
                    // fragment, scope, grid state and flag.
                    if (showFilterSheet.value as Boolean) {
                        composer.p(2126706306)
                        val modifier = Modifier.fillMaxWidth()
                        var dismissAction = composer.G()
                        if (dismissAction === Composer.Empty) {
                            dismissAction = BooleanStateSetter(showFilterSheet, 1)
                            composer.B(dismissAction)
                        }
                        ModalBottomSheetKt.ModalBottomSheet_YbuCTN8(
                            dismissAction as Function0<Unit>,
                            modifier,
                            sheetState,
                            0.0f,
                            false,
                            null,
                            0L,
                            0L,
                            0.0f,
                            0L,
                            null,
                            null,
                            null,
                            ComposableLambdaKt.rememberComposableLambda(
                                -1373316192, true,
                                CategoryFilterSheetContent(filterViewData, fragment, scope, gridState, showFilterSheet, 0),
                                composer,
                                54
                            ),
                            composer,
                            54,
                            3078,
                            7160
                        )
                    } else {
                        composer.p(2106859579)
                    }
                    composer.m()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
            1 -> {
                // Handles a filter option choice. It sends an SWFiltersClicked event with the
                // group's title, passes the group and option to the view model, then reloads the
                // fragment's category code so the product list is fetched again with the new
                // selection.
                val item: CategoryFilterItem = p1 as CategoryFilterItem
                val option: CategoryFilterOption = p2 as CategoryFilterOption

                fragment.isAiEnabled()
                val title = item.title
                TrackEventManager.dispatch(SWFiltersClicked(title))

                fragment.categoryViewModel.onFilterOptionSelected(item, option)

                val categoryCode = fragment.getCategoryCode()
                fragment.categoryViewModel.loadCategory(categoryCode)
            }
            2 -> {
                val product: ProductItem = p1 as ProductItem
                val tag: String? = p2 as String?

                if (!Utils.isFastDoubleClick()) {
                    val name = product.name
                    TrackEventManager.dispatch(ClickedCmTopPick())
                    fragment.itemClickHandler.invoke(product, null, true)
                }
            }
            else -> {
                // Root body of the screen. It gives AppTheme a case-0 instance of this class,
                // remembered under the same key that case 0 passes to traceEventStart.
                val composer = p1 as Composer
                val changed: Int = p2 as Int

                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -1076090702,
                            changed,
                            -1,
                            "com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment.initView.<anonymous> (ProductsByCategoryCodeFragment.kt:330)"
                        )
                    }
                    AppThemeKt.AppTheme(
                        ComposableLambdaKt.rememberComposableLambda(
                            -1480554329, true, ProductsInitViewLambda(fragment, 0), composer, 54
                        ),
                        composer,
                        6
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
        }

        // Every case ends here, so the Function2 always hands back Unit, even for the effect and
        // callback cases.
        return Unit
    }
}

/**
 * The card-match header of the product list (ProductsByCategoryCodeFragment.getCardMatchContent):
 * a composable body taking (Composer, changed flags), built with the fragment and the action that
 * the make-card and change-photo buttons run.
 */
private class CardMatchContent(
    val fragment: ProductsByCategoryCodeFragment,
    val dispatcherAction: Function0<Unit>
) : Function2<Any?, Any?, Any?> {
    /**
     * Collects generated and card state from cardMatchViewModel and the filter categories from
     * categoryFiltersViewModel. The uploaded-photo count is read from photos.value without
     * collecting it.
     */
    override fun invoke(first: Any?, second: Any?): Any? = composeBody(first, second) {
        val generatedCount = fragment.cardMatchViewModel.generatedCount.collectAsState().value
        val isBatchGenerating = fragment.cardMatchViewModel.isBatchGenerating.collectAsState().value
        val uploadedCount = fragment.photoUploadViewModel.photos.value.size
        val aICardsList = fragment.cardMatchViewModel.cards.collectAsState().value
        val categories = fragment.categoryFiltersViewModel.filterViewData.collectAsState().value.categories
        // A category with no options adds nothing. With no categories at all the list
        // stays empty and contains is false.
        // True when any filter option of any category is selected
        val contains = categories.flatMap { it.options }.any { it.isSelected }
        // Nothing is drawn until generatedCount is above 0. Example: with 2 generated and 0
        // uploaded photos, the make-card button shows. With 3 uploaded photos and a non-empty card
        // list, ChangePhotoView shows instead.
        if (generatedCount > 0) {
            if (uploadedCount <= 0 || aICardsList.isEmpty()) {
                // The click action captures the fragment and the action, so it is rebuilt when either
                // of them changes.
                val onMakeCardClick = remember(fragment, dispatcherAction) { DispatchAction(28, fragment, dispatcherAction) }
                MakeMyCardButtonView(onMakeCardClick as Function0<Unit>)
            } else {
                // While any filter option is selected, ChangePhotoView gets an empty card list, so
                // the AI cards are hidden.
                val displayedCards = if (contains) emptyList() else aICardsList
                val onChangePhotoClick = dispatcherAction
                // The selection and card callbacks depend only on the fragment, so they are
                // remembered against it. The card callback is case 2 of ProductsInitViewLambda.
                // The product-slot lambda, CategoryProductLambda case 1, is made anew on each
                // pass.
                val onCardSelected = remember(fragment) { ProductsFragmentAction(fragment, 5) as (Boolean) -> Unit }
                val onCardAction = remember(fragment) { ProductsInitViewLambda(fragment, 2) as (ProductItem, String) -> Unit }
                ChangePhotoView(
                    displayedCards,
                    isBatchGenerating,
                    onChangePhotoClick,
                    onCardSelected,
                    onCardAction,
                    CategoryProductLambda(fragment, 1) as @Composable (ProductItem) -> Unit
                )
            }
        }
    }
}
