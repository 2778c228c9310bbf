/*
 * Renders one of three small composables, picked by a fixed variant, all bound to one shared
 * MutableState<Any>. The value type the caller must store depends on the variant: a CharSequence
 * for 0 and a Number for 1. For any other variant the value is only written.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.Image
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.zalrolix.fpie.R

// variant 0: search field clear button, 1: filter menu layout icon, otherwise: cart item text button
class CategoryComposeLambda(
    private val state: MutableState<Any>,
    private val variant: Int
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // The cast throws ClassCastException if the state holds something else. Clicking
                // stores an empty string, so the button disappears on the next recomposition.
                if ((state.value as CharSequence).isNotEmpty()) IconButton(
                    onClick = { state.value = "" },
                    content = ComposableSingletonsCategoryFragmentKt.categoryLambda6
                )
            }
            1 -> {
                // A value of 2 shows the grid icon; any other number, such as 1, shows the list
                // icon.
                Image(
                    painter = painterResource(id = if ((state.value as Number).toInt() == 2) R.drawable.ic_grid_view else R.drawable.ic_list_view),
                    contentDescription = "Filter",
                    colorFilter = ColorFilter.tint(Color.Black)
                )
            }
            else -> {
                // Clicking overwrites whatever the state held with Unit.
                TextButton(
                    onClick = { state.value = Unit },
                    content = ComposableSingletonsShoppingCartFragmentKt.cartLambda6
                )
            }
        }
    }
}
