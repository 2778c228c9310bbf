/*
 * Renders one shopping-cart entry as column content: a preview image with the title, main options
 * and amount, then a quantity selector and an Edit/Done toggle, then an optional upsell section,
 * with a close icon laid over the top-right corner. Every user action is passed to a constructor
 * callback along with the item, and nothing is changed here except two values. One is a local
 * edit-mode flag, seeded from item.editMode, which drives the button label and hides the close
 * icon. The other is the shared hiddenState, which the close icon sets to true.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.microsoft.clarity.modifiers.clarityMask
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.GlideImageWithLoading
import com.zalrolix.fpa.common.view.QuantityView
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpie.R

/**
 * Implements a composable function type with a ColumnScope receiver, so an instance can be passed
 * wherever column content is expected. It carries the cart item, the callbacks that report changes
 * to the caller, and the hiddenState flag that it shares with that caller.
 */
class CartItemViewContent2(
    val item: ShoppingCartItem,
    val onUpsellClick: (ShoppingCartItem, ShoppingCartUpselling) -> Unit,
    val onUpsellDismiss: (ShoppingCartItem) -> Unit,
    val onEditModeChange: (ShoppingCartItem, Boolean) -> Unit,
    val onMainOptionChange: (ShoppingCartItem, MainOption) -> Unit,
    val onQuantityChange: (Int, ShoppingCartItem) -> Unit,
    val hiddenState: MutableState<Boolean>
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // A Box is used so that the close icon can be aligned to TopEnd on top of the content
        // column instead of taking up a row of its own.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.TopStart,
        ) {
            // Edit mode of this cart item, reset whenever the item changes
            val state = remember(item) { mutableStateOf(item.editMode) }
            Column(
                modifier = Modifier.padding(FPAThemeConst.sizeTheme.contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Preview image, title, main options and amount description
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // With a 100dp width and a 0.8 width-to-height ratio worked out from the
                    // width, the image box is 125dp tall (100 / 0.8).
                    Box(
                        modifier = Modifier
                            .width(100.dp)
                            .aspectRatio(0.8f, false),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The preview is wrapped in clarityMask so that the image is masked in
                        // Clarity session recordings.
                        GlideImageWithLoading(
                            item.previewUrl,
                            modifier = Modifier
                                .fillMaxSize()
                                .clarityMask()
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Together with the column's 10dp spacing, this 4dp spacer puts the title
                        // 14dp below the top of the image.
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = item.title,
                            color = MaterialTheme.colorScheme.a,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // One MainOptionItem is drawn per option, in list order. Each one gets the
                        // item and both callbacks, so option edits reach the caller without
                        // passing through this class.
                        val mainOptions = item.mainOptions
                        mainOptions.forEach { option ->
                            MainOptionItem(item, option, onEditModeChange, onMainOptionChange)
                        }
                        val realCartItemId = item.realCartItemId
                        // The amount line appears only when realCartItemId is neither null nor
                        // empty. amountDesc is parsed as HTML, so markup in it is styled rather
                        // than shown as text.
                        if (!realCartItemId.isNullOrEmpty()) {
                            Text(
                                text = AnnotatedString.fromHtml(item.amountDesc),
                                modifier = Modifier.fillMaxWidth(),
                                color = FPAThemeConst.colorTheme.highlight,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.End,
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Quantity selector and edit button
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val quantity = item.quantity
                    val quantityEditable = item.quantityEditable
                    // Remembered with the callback and item as keys, so QuantityView gets the same
                    // lambda on recomposition until one of them changes. It turns the (Int) call
                    // into the caller's (Int, item) form.
                    val quantityChangeCallback =
                        remember(onQuantityChange, item) {
                            { newQuantity: Int ->
                                onQuantityChange(
                                    newQuantity,
                                    item
                                )
                            }
                        }
                    // This box matches the image's 100dp width, so the quantity selector sits in
                    // line under the image.
                    Box(
                        modifier = Modifier.width(100.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        QuantityView(
                            item,
                            quantity,
                            quantityEditable = quantityEditable,
                            onQuantityChange = quantityChangeCallback
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // editInvisible is a nullable Boolean, so both null and false show the button
                    // and only true hides it.
                    if (item.editInvisible != true) {
                        val onClick =
                            remember(
                        item,
                        state,
                        onEditModeChange
                    ) {
                        {
                            // The local flag is flipped before the callback runs, so the caller
                            // gets the new value. For example, if state is false it becomes true,
                            // onEditModeChange(item, true) is called, the label changes to Done
                            // and the close icon is removed.
                            state.value = !state.value
                            onEditModeChange(item, state.value)
                        }
                    }
                        OutlinedButton(
                            onClick = onClick,
                            modifier = Modifier.height(25.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                        ) {
                            // The label follows the local edit state rather than item.editMode, so
                            // it updates at once on a click, before the caller has handled the
                            // change.
                            Text(
                                text = if (state.value) "Done" else "Edit",
                                color = FPAThemeConst.colorTheme.highlight,
                                lineHeight = (0.1).sp,
                                fontSize = 11.sp
                            )
                        }
                    }
                }
                val shoppingCartUpsellings = item.shoppingCartUpsellings
                // The divider and upsell section are drawn only when the upsell list is neither
                // null nor empty. The title and both upsell callbacks are handed on with the item.
                if (!shoppingCartUpsellings.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(10.dp))
                    HorizontalDivider(
                        color = colorResource(id = R.color.color_bdbdbd)
                    )
                    UpsellContent(
                        item,
                        item.shoppingCartUpsellings,
                        item.upsellingTitle,
                        onUpsellClick = onUpsellClick,
                        onUpsellDismiss = onUpsellDismiss
                    )
                }
            }
            // Close button, only shown outside edit mode
            if (!state.value) {
                // itemDeletable controls both whether the icon responds to clicks and its tint:
                // dark gray when clicks are enabled, light gray when they are not.
                val itemDeletable = item.itemDeletable
                // The close icon never removes the item itself. It only sets the shared
                // hiddenState to true, and whoever owns that state acts on it.
                val onCloseClick = remember { { hiddenState.value = true } }
                // After the 5dp padding, 15dp is left inside the 25dp box. Because clickable comes
                // after the padding, the tappable area is that same 15dp square.
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_dialog),
                    contentDescription = "Close",
                    modifier = Modifier
                        .size(25.dp)
                        .align(alignment = Alignment.TopEnd)
                        .padding(5.dp)
                        .clickable(
                            enabled = itemDeletable,
                            onClick = onCloseClick
                        ),
                    tint = if (item.itemDeletable) Color.DarkGray else Color.LightGray
                )
            }
        }
    }
}
