package com.zalrolix.myorders.orderdetail.reprint

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.zalrolix.myorders.orderdetail.reprint.compose.NotReprintPage
import com.zalrolix.myorders.orderdetail.reprint.compose.ReprintOptionsPage
import com.zalrolix.ucd.view.mduucd.ColorOptionView
import com.zalrolix.ucd.view.mduucd.OptionItem
import kotlin.jvm.functions.Function4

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
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Every branch takes the composer from p3 and the change flags from p4. p1 is never read, and
     * only the list branch reads p2, as the item index.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (mode) {
            0 -> {
                val viewModel = first as ReprintAddressViewModel
                val onAddressClick = callback as () -> Unit
                val onPrintClick = second as () -> Unit
                val controller = third as NavHostController
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        335920426, changed, -1,
                        "com.zalrolix.myorders.orderdetail.reprint.NavigationPage.<anonymous>.<anonymous>.<anonymous> (ReprintAddressFragment.kt:94)"
                    )
                }
                val invalid = composer.I(controller)
                var onErrorLinkClick = composer.rememberedValue()
                if (invalid || onErrorLinkClick === Composer.Empty) {
                    // Mode 0 navigates to the "not_reprint" route.
                    onErrorLinkClick = NavigateLambda(controller, 0)
                    composer.updateRememberedValue(onErrorLinkClick)
                }
                ReprintOptionsPage(viewModel, onAddressClick, onPrintClick, onErrorLinkClick as () -> Unit, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            1 -> {
                val viewModel = first as ReprintAddressViewModel
                val onAddressClick = callback as () -> Unit
                val onPrintClick = second as () -> Unit
                val controller = third as NavHostController
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        -2050819423, changed, -1,
                        "com.zalrolix.myorders.orderdetail.reprint.NavigationPage.<anonymous>.<anonymous>.<anonymous> (ReprintAddressFragment.kt:100)"
                    )
                }
                val invalid = composer.I(controller)
                var onErrorLinkClick = composer.rememberedValue()
                if (invalid || onErrorLinkClick === Composer.Empty) {
                    // Mode 1 calls f on the controller instead of navigating to a route.
                    onErrorLinkClick = NavigateLambda(controller, 1)
                    composer.updateRememberedValue(onErrorLinkClick)
                }
                NotReprintPage(viewModel, onAddressClick, onPrintClick, onErrorLinkClick as () -> Unit, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                val options = first as List<OptionItem>
                val onSelect = callback as (String) -> Unit
                val selectedState = second as MutableState<String>
                val optionState = third as MutableState<String>
                val index = p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int
                // Bits 0x30 are set only when both are zero: 32 if index changed, otherwise 16.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(index)) 32 else 16)
                }
                // Example: flags 0 with an unchanged index become 16. 16 and 0x91 is 16, not 144,
                // so the second argument is true.
                if (composer.A(changed and 1, (changed and 0x91) != 144)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1517540936, changed, -1,
                            "com.zalrolix.ucd.view.mduucd.ColorOptionList.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ColorOptionList.kt:82)"
                        )
                    }
                    // options[index] throws when index is outside the list, so the index must stay
                    // below the list's size.
                    val enabled = options[index].enabled
                    val isSelect = selectedState.value == options[index].key
                    val item = options[index]
                    val invalid = composer.o(onSelect)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // The click lambda captures both states and is kept until the o check on
                        // onSelect is true.
                        onClick = androidx.compose.foundation.gestures.d(onSelect, 24, selectedState, optionState)
                        composer.updateRememberedValue(onClick)
                    }
                    ColorOptionView(enabled, isSelect, item, null, null, null, onClick as (String) -> Unit, composer, 0, 56)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When A returns false, the composer's k call takes the place of the item
                    // body.
                    composer.k()
                }
            }
        }
    }
}
