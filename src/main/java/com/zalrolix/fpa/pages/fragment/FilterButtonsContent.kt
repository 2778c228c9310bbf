/*
 * Draws one of three button layouts chosen by `kind`, casting the untyped `state`, `onClick` and
 * `filterItem` fields to whatever that branch expects. Kind 0 draws two equal-width dialog
 * buttons. The first clears the dialog state and runs a callback; the second only clears the
 * state. Kind 1 hands a focus requester and two callbacks to `searchView`. Every other kind, which
 * the secondary constructor always uses, draws a text button that passes the cart item and dialog
 * state to a two-argument callback. Callers must supply fields whose types match the casts of the
 * chosen kind.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.data.CategoryFilterViewData

class FilterButtonsContent(
    private val state: Any?,
    private val onClick: Function<*>,
    private val filterItem: Any?,
    private val kind: Int,
) {
    /**
     * Fixes `kind` at 2 so `invoke` takes the `else` branch; note the reordering, with `onAction`
     * becoming `onClick` and `cartItem` becoming `filterItem`.
     */
    constructor(
        showConfirmDialog: MutableState<Any?>,
        cartItem: ShoppingCartItem,
        onAction: Function2<*, *, *>,
    ) : this(showConfirmDialog, onAction, cartItem, 2)

    @Composable
    operator fun invoke() {
        when (kind) {
            // This branch needs `state` to be a `MutableState` and `filterItem` a
            // `CategoryFilterViewData`.
            0 -> (state as MutableState<*>).let { showDialog ->
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Despite its name, this holds the whole filter view data, which is handed to
                    // the confirm button's label content.
                    val categoryDialogTitle = filterItem as CategoryFilterViewData
                    // The state is nulled before `onClick` runs, so the dialog state is already
                    // cleared when the zero-argument callback executes.
                    Button(
                        onClick = {
                            (showDialog as MutableState<Any?>).value = null
                            (onClick as () -> Unit)()
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.colorPrimary),
                            contentColor = Color.White,
                        ),
                    ) {
                        // The button's `RowScope` receiver is passed on so the label content draws
                        // inside the button.
                        FragmentContentLambda(categoryDialogTitle, 4).invoke(this)
                    }
                    // Both buttons use weight 1, so they split the row width equally after this
                    // 10dp gap and the 15dp padding.
                    Spacer(modifier = Modifier.width(10.dp))
                    // Only dismisses: it clears the same state but calls no callback.
                    Button(
                        onClick = {
                            (showDialog as MutableState<Any?>).value = null
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.button_negative),
                            contentColor = FPAThemeConst.colorTheme.textColor,
                        ),
                    ) {
                        ScreenContentLambda(1).invoke(this)
                    }
                }
            }

            // Here `state` must be a `FocusRequester`, and both `onClick` and `filterItem` must be
            // one-argument callbacks.
            1 -> searchView(
                state as FocusRequester,
                onClick as (Any?) -> Unit,
                filterItem as (Any?) -> Unit,
            )

            else -> (state as MutableState<Any?>).let { showConfirmDialog ->
                TextButton(
                    onClick = {
                        (onClick as (ShoppingCartItem, MutableState<Any?>) -> Unit)(
                            filterItem as ShoppingCartItem,
                            showConfirmDialog,
                        )
                    },
                ) {
                    CartItemActionLabel()
                }
            }
        }
    }
}
