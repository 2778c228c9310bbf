/*
 * Renders a shopping cart screen in Jetpack Compose, together with the empty-cart state, the
 * per-item cards, the removal confirmation dialogs and the upsell widgets offered beside cart
 * items. ShoppingCartPage places a scrolling CartListView under an overlaid checkout bar, and
 * CartListView emits one CartItemView per ShoppingCartItem. None of these composables change cart
 * data themselves: each user action is passed out through a callback that carries the item, option
 * or upsell involved, and the caller updates the data so the screen recomposes. Short-lived UI
 * state, such as open dialogs and switch or radio selections, lives in remember blocks inside each
 * composable.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.microsoft.clarity.modifiers.clarityMask
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.BottomCTAContainer
import com.zalrolix.fpa.common.view.CustomRadioButton
import com.zalrolix.fpa.common.view.CustomSwitch
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.UpsellSliderDialog
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange

/**
 * Passes the page-level callbacks to the list and the bottom bar under different names.
 * onSelectOptionClick becomes onMainOption, onSelectPromoClick becomes onMainOptionChange,
 * onRemove becomes onUpsellRemove and onHome becomes the checkout action. The nullable callbacks
 * default to no-op lambdas. Where children invoke them they use ?.invoke(), so passing null makes
 * that action do nothing.
 */
@Composable
fun ShoppingCartPage(
    data: ShoppingCartResponse,
    showBottomCTA: Boolean = true,
    showCheckOutButton: Boolean = true,
    onHome: (() -> Unit)? = {},
    onClick: (Any) -> Unit = {},
    onFooterClick: ((Any) -> Unit)? = {},
    onQuantityChanged: (ShoppingCartItem, Int) -> Unit = { _, _ -> },
    onSelectOptionClick: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onEdit: ((ShoppingCartItem) -> Unit)? = {},
    onUpSellOptionClick: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> },
    onSelectPromoClick: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onRemove: ((ShoppingCartUpselling) -> Unit)? = {}
) {
    Column {
        // weight(1f) makes this Box take all the height the Column has left, which is the full
        // height because it is the only child. The list and the bottom bar share that space as
        // overlapping layers.
        Box(
            modifier = Modifier.weight(1f)
        ) {
            CartListView(
                data = data.items,
                onQuantityChanged = onQuantityChanged,
                onEdit = onEdit,
                onMainOption = onSelectOptionClick,
                onUpsellAdd = onUpSellOptionClick,
                onMainOptionChange = onSelectPromoClick,
                onUpsellRemove = onRemove,
            )
            // This Box is composed after the list, so it is drawn on top of it and pinned to the
            // bottom-end corner. The list's 150.dp bottom content padding lets the last cards
            // scroll up from under this bar.
            Box(
                modifier = Modifier.align(Alignment.BottomEnd)
            ) {
                // The arguments are positional: showBottomCTA goes to viewEdit, which decides
                // whether anything is drawn, and showCheckOutButton goes to the third parameter.
                CartBottomButtonsView(
                    data,
                    showBottomCTA,
                    showCheckOutButton,
                    onCheckout = onHome,
                    onClick = onClick,
                    onFooter = onFooterClick,
                )
            }
        }
    }

}

/**
 * Empty-cart placeholder: a centered bold heading, a hint line and a full-width button whose click
 * calls onStartShopping when it is not null. The 15.dp outer padding keeps the button off the
 * screen edges.
 */
@Composable
fun EmptyCart(
    onStartShopping: (() -> Unit)? = {}
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(15.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.your_cart_is_empty),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(15.dp))
            Text(
                text = stringResource(R.string.items_you_add_to_cart_will_appear_here),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(10.dp))
            CommonButton(
                stringResource(R.string.start_shopping),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onStartShopping?.invoke()
                })
        }
    }
}

/**
 * Draws a full-width checkout button inside BottomCTAContainer on a translucent background color
 * resource. Tapping it calls onCheckout when that is non-null.
 */
@Composable
fun CartBottomButtonsView(
    data: ShoppingCartResponse,
    viewEdit: Boolean = true,
    cartEiditInvisible: Boolean = true,
    onCheckout: (() -> Unit)? = {},
    onClick: (Any) -> Unit,
    onFooter: ((Any) -> Unit)? = {},
) {
    // Returning before anything is emitted leaves no bar at all when viewEdit is false.
    // ShoppingCartPage with showBottomCTA = false therefore shows only the list.
    if (!viewEdit) return
    BottomCTAContainer(colorResource(id = R.color.cta_transparent_bg)) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            CommonButton(text = stringResource(id = R.string.checkout), onClick = {
                onCheckout?.invoke()
            })
        }
    }
}

/**
 * Lazily lays out one CartItemView per ShoppingCartItem and passes every callback through
 * unchanged. Only rows near the viewport are composed.
 */
@Composable
fun CartListView(
    data: List<ShoppingCartItem>,
    onQuantityChanged: (ShoppingCartItem, Int) -> Unit,
    onEdit: ((ShoppingCartItem) -> Unit)? = {},
    onMainOption: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> },
    onMainOptionChange: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onUpsellRemove: ((ShoppingCartUpselling) -> Unit)? = {},
) {
    // paddingLarge is used three ways: as the top content padding, as the gap between cards and as
    // each card's horizontal inset.
    val padding = FPAThemeConst.sizeTheme.paddingLarge
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(top = padding, bottom = 150.dp),
        verticalArrangement = Arrangement.spacedBy(padding)
    ) {
        // No key is given, so remembered per-row state, such as an open removal dialog, follows
        // the row's position rather than the item itself.
        items(data) { item ->
            CartItemView(
                modifier = Modifier.padding(horizontal = padding),
                item = item, onQuantityChanged = onQuantityChanged, onEdit = onEdit,
                onMainOption = onMainOption, onUpsellAdd = onUpsellAdd,
                onMainOptionChange = onMainOptionChange, onUpsellRemove = onUpsellRemove
            )
        }
    }
}

/**
 * Card showing an item's bold title, its price text and a Remove link. The link only opens a
 * confirmation dialog. Confirming closes the dialog and then calls onMainOptionChange with the
 * item and a newly constructed default MainOption, which is how the card reports a removal.
 * Cancel, back or a tap outside just close the dialog.
 */
@Composable
fun CartItemView(
    modifier: Modifier = Modifier,
    item: ShoppingCartItem,
    onQuantityChanged: (ShoppingCartItem, Int) -> Unit,
    onEdit: ((ShoppingCartItem) -> Unit)? = {},
    onMainOption: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> },
    onMainOptionChange: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onUpsellRemove: ((ShoppingCartUpselling) -> Unit)? = {},
) {
    // Per-card dialog flag. remember keeps it across recompositions of this card, and it starts
    // closed each time the card enters composition.
    val showDialog = remember { mutableStateOf(false) }
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors().copy(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(4.dp),
        shape = ShapeDefaults.Medium
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), ) {
            Text(text = item.title, fontWeight = FontWeight.Bold)
            // amountDesc is HTML and is parsed into styled text before display.
            Text(text = AnnotatedString.fromHtml(item.amountDesc), fontSize = 14.sp)
            Text(text = stringResource(R.string.remove),
                modifier = Modifier.clickable { showDialog.value = true })
        }
    }

    // The dialog is composed beside the Card rather than inside it. AlertDialog opens its own
    // window, so its position in the tree does not change where it appears.
    if(showDialog.value){
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            modifier = Modifier.padding(0.dp),
            shape = RoundedCornerShape(5.dp),
            confirmButton = {
                TextButton(onClick = {
                    showDialog.value = false
                    onMainOptionChange?.invoke(item, MainOption())
                }) {
                    // android.R string resources supply the platform's localized OK and Cancel
                    // labels.
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog.value = false }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            },
            text = {
                Text(text = stringResource(R.string.TXT_CART_REMOVE_MSG))
            }
        )
    }
}

/**
 * Same card and removal flow as CartItemView. Here the confirmation is built with
 * DeleteConfirmDialog, and confirming calls onMainOption, again with a fresh default MainOption.
 */
@Composable
fun CartItemViewForAccessory(
    modifier: Modifier = Modifier,
    item: ShoppingCartItem,
    onQuantityChanged: (ShoppingCartItem, Int) -> Unit,
    onMainOption: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
) {
    val showDialog = remember { mutableStateOf(false) }
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors().copy(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(4.dp),
        shape = ShapeDefaults.Medium
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = FPAThemeConst.sizeTheme.paddingLarge), ) {
            Text(text = item.title, fontWeight = FontWeight.Bold)
            Text(text = AnnotatedString.fromHtml(item.amountDesc), fontSize = 14.sp)
            Text(text = stringResource(R.string.remove),
                modifier = Modifier.clickable { showDialog.value = true })
        }
    }

    if(showDialog.value){
        DeleteConfirmDialog(
            content = stringResource(R.string.TXT_CART_REMOVE_MSG),
            onDismiss = { showDialog.value = false },
            onConfirm = {
                showDialog.value = false
                onMainOption?.invoke(item, MainOption())
            }
        )
    }
}

/**
 * Generic OK/Cancel dialog that shows content. OK calls onConfirm and closes nothing by itself, so
 * the caller must hide the dialog inside onConfirm; both callers here do that by clearing their
 * flag. Cancel, back and outside taps all go to onDismiss. A null onDismiss leaves the dialog open
 * for those actions.
 */
@Composable
fun DeleteConfirmDialog(
    content: String,
    onDismiss: (() -> Unit)? = {},
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        modifier = Modifier.padding(0.dp),
        shape = RoundedCornerShape(5.dp),
        confirmButton = {
            TextButton(onClick = { onConfirm() }) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = { onDismiss?.invoke() }) {
                Text(text = stringResource(android.R.string.cancel))
            }
        },
        text = {
            Text(text = content)
        },

        )
}

/**
 * Bordered row for an upsell offered as a toggle: a thumbnail, the title, an underlined caption
 * link, the HTML price and a switch. The switch state is kept locally, so it flips at once. Each
 * flip, in either direction, calls onUpsellAdd with the item and the upsell. The callback receives
 * no on/off value, so the caller has to work that out itself. Tapping the caption calls
 * onUpsellRemove.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun UpsellItemSwitch(
    item: ShoppingCartItem,
    upselling: ShoppingCartUpselling,
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> },
    onUpsellRemove: ((ShoppingCartUpselling) -> Unit)? = {}
) {
    Box(
        modifier = Modifier
            .border(1.dp, colorResource(id = R.color.color_bdbdbd), RoundedCornerShape(5.dp))
            .padding(5.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keyed on upselling: a new value that is not equal to the old one resets the switch
            // to its selected flag. Otherwise the local toggle persists across recompositions.
            var selected by remember(upselling) {
                mutableStateOf(upselling.selected)
            }
            GlideImage(
                model = upselling.thumbnail,
                contentDescription = "",
                modifier = Modifier.size(42.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(5.dp))

            Column(
                modifier = Modifier.weight(1f)
            ) {
                val sizeRange = FontSizeRange(
                    min = 8.sp,
                    max = 14.sp
                )
                AutoResizeText(text = upselling.title, fontSizeRange = sizeRange,
                    fontWeight = FontWeight.Bold, maxLines = 2)
                Text(text = buildAnnotatedString {
                    append(upselling.linkCaption)
                    // The span runs from index 0 to the caption's length, so the whole caption is
                    // underlined. An empty caption gives an empty range and empty text.
                    addStyle(SpanStyle(textDecoration = TextDecoration.Underline), 0, upselling.linkCaption.length)
                }, modifier = Modifier.clickable {
                    onUpsellRemove?.invoke(upselling)
                }, color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
            }
            Text(text = AnnotatedString.fromHtml(upselling.priceDesc), color = Color.Unspecified,
                fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(5.dp))
            CustomSwitch(
                checked = selected,
                onCheckedChange = {
                    selected = it
                    onUpsellAdd?.invoke(item, upselling)
                }
            )
        }
    }
}

/**
 * One option in a radio-group upsell. selectedState is shared by all options in the group and
 * holds the chosen index, so this button is checked exactly when the value equals its index.
 * Clicking stores this index, which unchecks the others on recomposition, and then calls
 * onUpsellAdd.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun UpsellItemButton(
    item: ShoppingCartItem,
    selectedState: MutableState<Int>,
    index: Int,
    upselling: ShoppingCartUpselling,
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> }
) {
    Box(
        modifier = Modifier
            .border(1.dp, colorResource(id = R.color.color_bdbdbd), RoundedCornerShape(10.dp))
            .padding(8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            GlideImage(
                model = upselling.thumbnail,
                contentDescription = "",
                modifier = Modifier.size(100.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(5.dp))

            Column(
                modifier = Modifier.weight(1f).align(Alignment.Top).padding(top = 2.dp)
            ) {
                Text(text = upselling.title, fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.height(3.dp))
                Text(text = AnnotatedString.fromHtml(upselling.subTitle), color = Color.Gray, fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = if (upselling.colorOptions == null) 2 else 1)
                Spacer(modifier = Modifier.height(5.dp))
                Text(text = AnnotatedString.fromHtml(upselling.priceDesc), color = Color.Unspecified,
                    fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.width(5.dp))
            CustomRadioButton(
                checked = selectedState.value == index,
                onClick = {
                    selectedState.value = index
                    onUpsellAdd?.invoke(item, upselling)
                })
        }
    }
}

/**
 * Titled list of upsells for one cart item that dispatches each entry on its type string.
 * switch_style goes to UpsellItemSwitch, banner_style to UpsellItemBannerStyle and
 * radio_group_style to UpsellItemButton; any other type draws nothing. padding insets the title
 * and the switch and radio rows, while banners are drawn edge to edge.
 */
@Composable
fun UpsellContent(
    item: ShoppingCartItem,
    data: List<ShoppingCartUpselling>,
    title: String, padding: Dp = 0.dp,
    modifier: Modifier = Modifier.padding(top = 10.dp),
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> },
    onUpsellRemove: ((ShoppingCartUpselling) -> Unit)? = {}
) {
    // Holds the index of the first selected upsell, or -1 when none is selected, so no radio
    // starts checked. For example, selected flags [false, true, true] give 1. remember(data)
    // recomputes it when a different list arrives. One state serves every radio_group_style entry,
    // so they act as a single group, and the indices count all entries, including switches and
    // banners.
    val selectedState = remember(data) { mutableStateOf(data.indexOfFirst { it.selected }) }
    Column(modifier = modifier) {
        Text(text = title, modifier = Modifier.padding(horizontal = padding), fontSize = 16.sp)
        Spacer(modifier = Modifier.height(5.dp))
        data.forEachIndexed { index, upselling ->
            when(upselling.type) {
                "switch_style" -> {
                    Box(modifier = Modifier.padding(horizontal = padding)) {
                        UpsellItemSwitch(
                            item = item, upselling = upselling, onUpsellAdd = onUpsellAdd,
                            onUpsellRemove = onUpsellRemove
                        )
                    }
                }
                "banner_style" -> {
                    UpsellItemBannerStyle(item, upselling, onUpsellAdd)
                }
                "radio_group_style" -> {
                    Box(modifier = Modifier.padding(horizontal = padding)) {
                        UpsellItemButton(
                            item = item, selectedState = selectedState,
                            index = index, upselling = upselling, onUpsellAdd = onUpsellAdd)
                    }
                }

                else -> {}
            }
            // Spacing goes between entries, not after the last one: three entries get two 10.dp
            // gaps. An entry of an unknown type still gets its gap, even though it draws nothing.
            if(index != data.size-1) Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * Two-panel banner for an upsell. The left panel shows a preview image on a colored background;
 * the right shows the HTML title, a caption link and a switch. The switch works like the one in
 * UpsellItemSwitch and calls onUpsellAdd on every flip. The caption link here opens
 * UpsellSliderDialog rather than removing anything.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun UpsellItemBannerStyle(
    item: ShoppingCartItem,
    upselling: ShoppingCartUpselling,
    onUpsellAdd: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)? = { _, _ -> }
) {
    // Controls the slider dialog. Unlike checked, it is not keyed on upselling, so it survives a
    // change of upsell in this slot.
    var selectedState by remember { mutableStateOf(false) }
    Row(modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(2.642f),
        verticalAlignment = Alignment.CenterVertically) {
        var checked by remember(upselling) { mutableStateOf(upselling.selected) }
        Box(modifier = Modifier
            .weight(0.9f)
            .background(
                ComposeColorUtil.colorFromHex(upselling.previewBackColor) ?: Color(0xFF95BFCB)
            )
            .fillMaxSize(),
        ){
            GlideImage(
                model = upselling.previewUrl, contentDescription = null,
                modifier = Modifier.fillMaxSize(0.9f).clarityMask(),
                contentScale = ContentScale.Fit,
                loading = placeholder { Box(modifier = Modifier.fillMaxSize()) },
                failure = placeholder { Box(modifier = Modifier.fillMaxSize()) }
            )
        }

        Column(modifier = Modifier
            .weight(1f)
            .background(ComposeColorUtil.colorFromHex(upselling.infoBackColor) ?: Color(0xFFEBF3F5))
            .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = AnnotatedString.fromHtml(upselling.title), fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center, maxLines = 4)
            // This weighted spacer takes all the spare height, pushing the link and switch row to
            // the bottom of the column whatever the title's length.
            Spacer(modifier = Modifier.weight(1f))
            Row(modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = upselling.linkCaption, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.clickable { selectedState = true },
                    fontWeight = FontWeight.Medium)
                CustomSwitch(checked = checked, onCheckedChange = {
                    checked = it
                    onUpsellAdd?.invoke(item, upselling)
                })
            }
        }
    }
    // The dialog is composed after the Row, outside the banner layout. Its dismiss callback clears
    // the flag that opened it.
    if (selectedState) {
        UpsellSliderDialog(upselling) { selectedState = false }
    }

}

/**
 * Hosts UpsellSliderDialog inside a basic Material 3 dialog on a white background. Both a back or
 * outside dismissal and the slider's own dismiss go to onDismiss. The caller owns the visibility
 * flag and must stop composing this dialog when onDismiss runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpsellingDialog(upsellingDialog: ShoppingCartUpselling, onDismiss: () -> Unit) {
    BasicAlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier
            .background(Color.White)
    ) {
        UpsellSliderDialog(upsellingDialog, onDismiss)
    }
}

/**
 * Shows an item's upsells through UpsellContent with large padding. Its callback names differ from
 * the ones it feeds: onQuantityChanged becomes onUpsellAdd and onUpsellClick becomes
 * onUpsellRemove.
 */
@Composable
fun CartItemUpsell(
    item: ShoppingCartItem,
    list: List<ShoppingCartUpselling>,
    onQuantityChanged: ((ShoppingCartItem, ShoppingCartUpselling) -> Unit)?,
    onUpsellClick: ((ShoppingCartUpselling) -> Unit)?,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = FPAThemeConst.sizeTheme.paddingLarge)
    ) {
        // The section title comes from the first upsell's upsellingTitle. An empty list yields an
        // empty title and no entries.
        val title =  list.firstOrNull()?.upsellingTitle ?: ""
        UpsellContent(
            item, list, title,
            FPAThemeConst.sizeTheme.paddingLarge,
            Modifier,
            onUpsellAdd = onQuantityChanged, onUpsellRemove = onUpsellClick
        )
    }
}

/**
 * Row for one option of a cart item: a bold title, optional Remove and Change links beneath it,
 * and the HTML price at the right. Change calls onEdit directly. Remove opens a confirmation, and
 * its OK calls onSelect with the item and the option. The flags deleteInvisible and editInvisible
 * decide which links exist.
 */
@Composable
fun MainOptionItem(
    item: ShoppingCartItem,
    option: MainOption,
    onEdit: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> },
    onSelect: ((ShoppingCartItem, MainOption) -> Unit)? = { _, _ -> }) {
    val showDialog = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Text(
                text = option.title, color = FPAThemeConst.colorTheme.secondaryColor,
                fontSize = 14.sp, fontWeight = FontWeight.Bold,
            )
            // The link row exists only when at least one link is visible. With both flags true,
            // nothing is drawn below the title.
            if(!option.editInvisible || !option.deleteInvisible){
                Row {
                    if (!option.deleteInvisible) {
                        val removeText = buildAnnotatedString {
                            append(stringResource(R.string.remove))
                            // stringResource is read twice for the same id, so the span length
                            // matches the appended text and the whole word is underlined.
                            addStyle(SpanStyle(textDecoration = TextDecoration.Underline), 0,
                                stringResource(R.string.remove).length)
                        }
                        Text(removeText, fontSize = 14.sp, fontWeight = FontWeight.Normal,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable { showDialog.value = true }
                        )
                    }
                    // The divider appears only when both links show, so a single link never gets a
                    // separator beside it.
                    if(!option.editInvisible && !option.deleteInvisible){
                        VerticalDivider(
                            modifier = Modifier
                                .height(14.dp)
                                .padding(start = 10.dp, top = 2.dp, end = 10.dp),
                            color = MaterialTheme.colorScheme.primary
                        )
                    }

                    if (!option.editInvisible) {
                        val changeText = buildAnnotatedString {
                            append(stringResource(R.string.change))
                            addStyle(SpanStyle(textDecoration = TextDecoration.Underline), 0,
                                stringResource(R.string.change).length)
                        }
                        Text(changeText, fontSize = 14.sp, fontWeight = FontWeight.Normal,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable { onEdit?.invoke(item, option) }
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = AnnotatedString.fromHtml(option.priceDesc),
            color = if(option.type != "select_size") FPAThemeConst.colorTheme.secondaryColor else Color.Unspecified,
            fontSize = 14.sp, fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
    }
    if(showDialog.value){
        DeleteConfirmDialog(
            content = stringResource(R.string.TXT_CART_REMOVE_UPSELL_MSG, option.title),
            onDismiss = { showDialog.value = false },
            onConfirm = {
                showDialog.value = false
                onSelect?.invoke(item, option)
            }
        )
    }
}
