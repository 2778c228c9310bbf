package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zalrolix.fpa.viewmodel.ChooseYourDesignViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.ProductItem

import unnamed.HangingOptionsViewModel

/**
 * Each caseIndex casts the captured values and arguments to different types, so caseIndex must
 * match what firstCaptured and secondCaptured hold, or a ClassCastException is thrown.
 */
class FragmentComposeLambda(
    val caseIndex: Int,
    val firstCaptured: Any?,
    val secondCaptured: Any?,
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (caseIndex) {
            0 -> {
                val filterItem = firstCaptured as CategoryFilterItem
                @Suppress("UNCHECKED_CAST")
                val itemSelect = secondCaptured as (CategoryFilterItem, CategoryFilterOption) -> Unit
                val rowScope = first as FlowRowScope
                val composer = second as Composer
                var changed = third as Int
                // The body may be skipped when (changed and 0x11) equals 16. The else branch then
                // calls skipToGroupEnd so the composer's groups stay balanced.
                if (composer.shouldExecute(
                        (changed and 0x11) != 16,
                        changed and 1
                    )
                ) {
                    // The trace start and end calls are both guarded by isTraceInProgress, so
                    // every start is paired with an end in the same call.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -413612301,
                            changed,
                            -1,
                            "com.zalrolix.fpa.pages.fragment.FilterListView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CategoryFragment.kt:815)"
                        )
                    }
                    // This emits one FilterItemView per option, so a filter with no options emits
                    // nothing.
                    for (element in filterItem.options) {
                        FilterItemView(
                            filterItem,
                            element,
                            itemSelect,
                            composer,
                            8 or 64
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                val fragment = firstCaptured as ChooseYourDesignFragment
                val viewModel = secondCaptured as ChooseYourDesignViewModel
                val images = first as List<*>
                val composer = second as Composer
                var changed = third as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        2104590488,
                        changed,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (ChooseYourDesignFragment.kt:69)"
                    )
                }
                // The non-short-circuit `or` makes both changedInstance checks run on every pass.
                // Each check reads its own remembered slot, so skipping one would misalign later
                // reads.
                val cascade2CallbackIndex = composer.changedInstance(fragment)
                val cascade2CallbackIndex2 =
                    cascade2CallbackIndex or composer.changedInstance(viewModel)
                var callback2 = composer.rememberedValue()
                // The callback is rebuilt only when the fragment or view model instance changed,
                // or when nothing has been remembered yet.
                if (cascade2CallbackIndex2 || callback2 == Composer.Empty) {
                    callback2 = FragmentCallbackLambda(1, fragment, viewModel)
                    composer.updateRememberedValue(callback2)
                }
                // Only the bits of changed covered by 0xe are passed on with images.
                @Suppress("UNCHECKED_CAST")
                ChooseYourDesignPage(
                    images,
                    callback2 as Function1<Any?, Unit>,
                    composer,
                    changed and 0xe,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }

            2 -> {
                val viewModel = firstCaptured as HangingOptionsViewModel
                val fragment = secondCaptured as HangingOptionsFragment
                val viewModel2 = first as List<*>
                val composer = second as Composer
                var intValue = third as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1642295184,
                        intValue,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.HangingOptionsFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HangingOptionsFragment.kt:92)"
                    )
                }

                val viewModelChanged =
                    composer.changedInstance(viewModel)
                val capturesChanged =
                    viewModelChanged or composer.changedInstance(fragment)
                var rememberedValue = composer.rememberedValue()
                // A new action is remembered only when either capture changed identity or the slot
                // is still empty. Otherwise the same instance is reused across recompositions.
                if (capturesChanged || rememberedValue == Composer.Empty) {
                    rememberedValue = FragmentActionLambda(10, viewModel, fragment)
                    composer.updateRememberedValue(rememberedValue)
                }
                @Suppress("UNCHECKED_CAST")
                ExtraOptionsPage(
                    rememberedValue as () -> Unit,
                    composer,
                    0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }

            3 -> {
                val items = firstCaptured as List<*>
                val itemContent = secondCaptured as Function1<*, *>
                val columnScope = first as ColumnScope
                val composer = second as Composer
                val changed = third as Int

                val shouldExecute = composer.shouldExecute((changed and 0x11) != 16, changed and 1)
                if (shouldExecute) {
                    if (isTraceInProgress()) {
                        // Call traceEventStart on enter.
                        traceEventStart(
                            996530318,
                            changed,
                            -1,
                            "com.zalrolix.fpa.pages.fragment.SearchSuggestion.<anonymous> (SearchFragment.kt:335)"
                        )
                    }

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White)
                    ) {
                        LazyColumn(
                            contentPadding = PaddingValues(15.dp, 0.dp),
                            // The list content is remembered until the items or the callback change.
                            content = let {
                                // Both checks always run, because `or` does not short-circuit. The
                                // remembered list content is replaced only when items or
                                // itemContent change.
                                val cascade2CallbackIndex = composer.changedInstance(items)
                                val cascade2CallbackIndex2 =
                                    cascade2CallbackIndex or composer.changed(itemContent)
                                var callback1: Any? = composer.rememberedValue()
                                val invalid =
                                    cascade2CallbackIndex2 || callback1 == Composer.Empty
                                if (invalid) {
                                    callback1 = FragmentListContentLambda(items, itemContent, 2)
                                    composer.updateRememberedValue(callback1)
                                }
                                @Suppress("UNCHECKED_CAST")
                                callback1 as LazyListScope.() -> Unit
                            }
                        )
                    }
                    if (isTraceInProgress()) {
                        // Call traceEventEnd on exit.
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {  // case 4:
                @Suppress("UNCHECKED_CAST")
                val loadingAnim = firstCaptured as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val openProductChooser = secondCaptured as (ProductItem) -> Unit
                val productItem = first as ProductItem
                val composer = second as Composer
                var changed = third as Int

                // When bits 0x6 are zero, productItem has not been compared yet. It is checked
                // with changed when bit 0x8 is clear and with changedInstance when it is set. The
                // result sets 4 if it differs and 2 if it is the same.
                if (changed and 0x6 == 0) {
                    changed = changed or if (
                        if (changed and 0x8 == 0) composer.changed(productItem)
                        else composer.changedInstance(productItem)
                    ) {
                        4
                    } else {
                        2
                    }
                }
                // Skipping is possible only when (changed and 0x13) equals 18. For example,
                // changed 16 with an unchanged productItem becomes 18 and may skip, while changed
                // 0 becomes 2 and always runs.
                if (composer.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    if (isTraceInProgress()) {
                        // Call traceEventStart on enter.
                        traceEventStart(
                            359130530,
                            changed,
                            -1,
                            "com.zalrolix.fpa.pages.fragment.SearchResultAnimatedContent.<anonymous>.<anonymous> (SearchFragment.kt:434)"
                        )
                    }

                    // The productItem bits (changed and 0xE) are forwarded together with 8.
                    CategoryItemView(productItem, false, loadingAnim, openProductChooser, composer, 8 or (changed and 0xE), 2)
                    if (isTraceInProgress()) {
                        // Call traceEventEnd on exit.
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }

    }
}
