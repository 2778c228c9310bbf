package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zalrolix.fpa.model.NavStructure
import com.zalrolix.fpa.viewmodel.ChooseYourDesignViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.ProductItem

import unnamed.HangingOptionsViewModel

/**
 * Each caseIndex casts the captured values and the argument to different types, so caseIndex must
 * match what firstCaptured and secondCaptured hold, or a ClassCastException is thrown.
 */
class FragmentComposeLambda(
    val caseIndex: Int,
    val firstCaptured: Any?,
    val secondCaptured: Any?,
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * The callers hand this to rememberComposableLambda, which invokes it with the Composer and the change flags; the
     * body is a composable lambda, compiled to a ComposableLambda that takes them.
     */
    override fun invoke(first: Any?, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(first, composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    private val content: @Composable (Any?) -> Unit = { first ->
        when (caseIndex) {
            0 -> {
                // The filter's row of options (the argument is the FlowRowScope).
                val filterItem = firstCaptured as CategoryFilterItem
                val itemSelect = secondCaptured as (CategoryFilterItem, CategoryFilterOption) -> Unit
                // This emits one FilterItemView per option, so a filter with no options emits
                // nothing.
                for (element in filterItem.options) {
                    FilterItemView(filterItem, element, itemSelect)
                }
            }

            1 -> {
                val fragment = firstCaptured as ChooseYourDesignFragment
                val viewModel = secondCaptured as ChooseYourDesignViewModel
                // The callback is rebuilt only when the fragment or view model instance changes.
                val onClick = remember(fragment, viewModel) { CallbackDispatcher(1, fragment, viewModel) }
                ChooseYourDesignPage(first as List<NavStructure>, onClick)
            }

            2 -> {
                val viewModel = firstCaptured as HangingOptionsViewModel
                val fragment = secondCaptured as HangingOptionsFragment
                // A new action is remembered only when either capture changes identity.
                val onNext = remember(viewModel, fragment) { { CallbackDispatcher2(10, viewModel, fragment)(); Unit } }
                ExtraOptionsPage(onNext)
            }

            3 -> {
                // The search suggestions: one row of itemContent per item, on white.
                val items = firstCaptured as List<*>
                val itemContent = secondCaptured as @Composable (Any?) -> Unit
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    LazyColumn(contentPadding = PaddingValues(15.dp, 0.dp)) {
                        items(items.size) { index -> itemContent(items[index]) }
                    }
                }
            }

            else -> {  // case 4: one search result cell
                val columnCountState = firstCaptured as MutableState<Int>
                val openProductChooser = secondCaptured as (ProductItem) -> Unit
                CategoryItemView(first as ProductItem, false, columnCountState, openProductChooser)
            }
        }
    }
}
