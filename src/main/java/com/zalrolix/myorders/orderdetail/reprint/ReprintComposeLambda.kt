package com.zalrolix.myorders.orderdetail.reprint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zalrolix.myorders.orderdetail.reprint.compose.NotReprintPage
import com.zalrolix.myorders.orderdetail.reprint.compose.ReprintOptionsPage
import com.zalrolix.ucd.view.mduucd.ColorOptionView
import com.zalrolix.ucd.view.mduucd.OptionItem

/**
 * Composable content selected by [mode]: 0 the reprint options page, 1 the not-reprint page,
 * otherwise one entry of the color option list.
 */
class ReprintComposeLambda(
    val first: Any?,
    val callback: Function<*>?,
    val second: Any?,
    val third: Any?,
    val mode: Int
) {
    /**
     * Only the list branch reads index, as the item's position in the option list.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content(index: Int) {
        when (mode) {
            0 -> {
                val controller = third as NavHostController
                // Mode 0 navigates to the "not_reprint" route. The click lambda is kept while the
                // controller stays the same.
                val onErrorLinkClick = remember(controller) { NavigateLambda(controller, 0) }
                ReprintOptionsPage(first as ReprintAddressViewModel, callback as () -> Unit, second as () -> Unit, onErrorLinkClick)
            }
            1 -> {
                val controller = third as NavHostController
                // Mode 1 calls f on the controller instead of navigating to a route.
                val onErrorLinkClick = remember(controller) { NavigateLambda(controller, 1) }
                NotReprintPage(first as ReprintAddressViewModel, callback as () -> Unit, second as () -> Unit, onErrorLinkClick)
            }
            else -> {
                val options = first as List<OptionItem>
                val onSelect = callback as (String) -> Unit
                val selectedState = second as MutableState<String>
                val optionState = third as MutableState<String>
                // options[index] throws when index is outside the list, so the index must stay
                // below the list's size.
                val item = options[index]
                // The click lambda captures both states and is kept while onSelect stays the same.
                val onClick = remember(onSelect) {
                    androidx.compose.foundation.gestures.OneArgDispatchingLambda(onSelect, 24, selectedState, optionState)
                }
                ColorOptionView(item.enable, selectedState.value == item.key, item, onClick = onClick as (OptionItem) -> Unit)
            }
        }
    }
}
