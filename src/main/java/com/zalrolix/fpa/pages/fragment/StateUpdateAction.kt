/*
 * A zero-argument action whose behaviour is chosen by `kind`. The `primary`, `payload` and
 * `tertiary` fields hold different types per kind and are cast in `invoke`. The two narrow
 * constructors fix kind 2 for the colour picker and kind 0 for the pager; the general one takes
 * any kind.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.model.ColorOption
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.viewmodel.UpgradesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StateUpdateAction private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val primary: Any?,
    private val payload: Any?,
    private val tertiary: Any?,
) : () -> Unit {
    /**
     * Maps arguments as kind 2, `state` = `colorState`, `primary` = `render`, `payload` =
     * `previewColor`, `tertiary` = `scope`.
     */
    constructor(
        colorState: MutableState<Any?>,
        render: ColorPickerModel,
        scope: MutableState<Any?>,
        previewColor: MutableState<Any?>,
    ) : this(2, colorState, render, previewColor, scope)

    /**
     * Maps arguments as kind 0, `state` = `clearState`, `primary` = `pagerScope`, `payload` =
     * `pagerState`, `tertiary` = `showConfirm`.
     */
    constructor(
        pagerScope: CoroutineScope,
        pagerState: PagerState,
        clearState: MutableState<Any?>,
        showConfirm: MutableState<Any?>,
    ) : this(0, clearState, pagerScope, pagerState, showConfirm)

    constructor(
        primary: Any?,
        payload: Any?,
        tertiary: Any?,
        state: MutableState<Any?>,
        kind: Int,
    ) : this(kind, state, primary, payload, tertiary)

    override fun invoke() {
        when (kind) {
            0 -> {
                (primary as CoroutineScope).launch { (payload as PagerState).stopScroll() }
                // `stopScroll` runs in a launched coroutine, so these flags are set without
                // waiting for scrolling to stop.
                state.value = false
                (tertiary as MutableState<Any?>).value = true
            }

            1 -> {
                // The flag is cleared before the callback receives the cart item and option.
                state.value = false
                (primary as (ShoppingCartItem, MainOption) -> Unit)(
                    payload as ShoppingCartItem,
                    tertiary as MainOption,
                )
            }

            // Copies the current colour into `tertiary` and the picker's `colorFlow`, reassigns
            // `state` from `tertiary`, then clears `payload`.
            2 -> {
                (tertiary as MutableState<Any?>).value = Color((state.value as Color).value)
                (primary as ColorPickerModel).colorFlow.value = Color((state.value as Color).value)
                state.value = Color((tertiary.value as Color).value)
                (payload as MutableState<Any?>).value = null
            }

            else -> {
                // Shows the mat colour picker and hides the frame, size and style pickers, so only
                // the mat picker stays open.
                val viewModel = primary as UpgradesViewModel
                viewModel.matSelected.value = true
                viewModel.matColorPickerShown.value = true
                viewModel.frameColorPickerShown.value = false
                viewModel.sizePickerShown.value = false
                viewModel.stylePickerShown.value = false
                // A missing mat option stores null in `state`; the `tertiary` callback then runs
                // last.
                val colorOption: ColorOption? = (payload as CommonUpsellItem).matOption?.colorOption
                state.value = colorOption
                (tertiary as () -> Unit)()
            }
        }
    }
}
