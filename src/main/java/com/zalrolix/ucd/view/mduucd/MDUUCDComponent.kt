/*
 * Renders product-page option pickers, a collapsible product description and a quantity stepper in
 * Compose. MDOptionItem switches on an attribute's type string, maps the attribute's values into
 * OptionItem lists for the matching picker, and reports clicks to the caller as an (attribute key,
 * value key) pair. In the size branch it also keeps a remembered map of value key to quantity and
 * passes it out through onQuantityChanged. PdpProductDescription keeps only its own expanded flag,
 * while PdpQuantityRow keeps no state and leaves the caller to own and update the quantity.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.views.CategoryDisclaimerContent
import com.zalrolix.ucd.fragment.view.composeView.SizeSelectionWithQty
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductAttribute

/**
 * uiSelected maps an attribute key to its chosen value, and unavailableItems lists value keys that
 * render disabled; each picker's click is forwarded with the attribute key, or an empty string
 * when that key is null.
 */
@Composable
fun MDOptionItem(
    productContent: B2BUucdShopProductResponse?,
    productAttribute: ProductAttribute,
    uiSelected: Map<String, String>,
    onClickCallback: (String, String) -> Unit = { _, _ -> },
    onQuantityChanged: (Map<String, Int>?, String?, String?) -> Unit = { _, _, _ -> },
    unavailableItems: List<String>,
) {
    val optionLabel = productAttribute.label ?: ""
    // Null when uiSelected holds no entry for this attribute, which the pickers receive as nothing
    // selected.
    val optionValue = uiSelected[productAttribute.key]

    when (productAttribute.type) {
        "color_options" -> {
            // A null values list yields an empty list through orEmpty; null entries still become
            // OptionItems with null fields, enabled because a null key is never in the list of
            // strings.
            val options = productAttribute.values?.map {
                OptionItem(
                    caption = it?.caption,
                    value = it?.value,
                    key = it?.key,
                    enabled = it?.key !in unavailableItems
                )
            }.orEmpty()
            // A single attribute on the product aligns the colour list to the bottom
            val verticalArrangement =
                if (productContent?.attributes?.size == 1) Arrangement.Bottom else Arrangement.Top
            ColorOptionListV2(
                optionLabel = optionLabel,
                optionValue = optionValue,
                optionList = options,
                verticalArrangement = verticalArrangement,
                onValueChanged = { _callback: String ->
                    onClickCallback(productAttribute.key ?: "", _callback)
                }
            )
        }

        "color" -> {
            val options = productAttribute.values?.map {
                OptionItem(
                    caption = it?.caption,
                    value = it?.value,
                    key = it?.key,
                    enabled = it?.key !in unavailableItems
                )
            }.orEmpty()
            ColorOptionList(
                optionLabel = optionLabel,
                optionValue = optionValue,
                optionList = options,
                verticalArrangement = null,
                onValueChanged = { _callback: String ->
                    onClickCallback(productAttribute.key ?: "", _callback)
                }
            )
        }

        "style" -> {

            // Here the OptionItem key comes from the value's code rather than its key, while
            // availability is still checked against its key.
            val options = productAttribute.values?.map {
                OptionItem(
                    caption = it?.caption,
                    value = it?.value,
                    key = it?.code,
                    enabled = it?.key !in unavailableItems,
                    sampleImageUrl = it?.sampleImageUrl
                )
            }.orEmpty()
            StyleOptionList(
                optionLabel = optionLabel,
                optionValue = optionValue,
                optionList = options,
                onValueChanged = { _callback: String ->
                    onClickCallback(productAttribute.key ?: "", _callback)
                }
            )
        }

        "size" -> {
            // Unlike the other branches, null entries are dropped here, so every size option has a
            // non-null source value.
            val options = productAttribute.values?.mapNotNull {
                if (it == null) return@mapNotNull null

                OptionItem(
                    caption = it.caption,
                    value = it.value,
                    key = it.key,
                    qty = it.qty,
                    enabled = it.key !in unavailableItems,
                    price = it.price
                )
            }.orEmpty()
            // Remembered at this call position, so entered quantities survive recomposition; it
            // maps each size key to its quantity.
            val selectedItem = remember { mutableStateMapOf<String, Int>() }

            // Reruns whenever options differs from the previous list. putIfAbsent only seeds keys
            // not yet present, so entered quantities are kept: options A (qty 2) and B (qty null)
            // give {A=2, B=0}, and if A later becomes 5, a rerun leaves it at 5. The full map is
            // then reported with a null attribute key.
            LaunchedEffect(options) {
                for (optionItem in options) {
                    optionItem.key?.let { key ->
                        selectedItem.putIfAbsent(key, optionItem.qty ?: 0)
                    }
                }
                onQuantityChanged.invoke(
                    selectedItem, null,
                    null
                )
            }
            // True when at least one value carries a qty, not only when every value does; false
            // also when values is null.
            val allQuantitiesAvailable = productAttribute.values?.any {
                it?.qty != null
            } ?: false
            // The sold-out message is requested only in quantity mode and when quantityType is
            // exactly 2.
            val showSoldoutMessageForQuantity =
                allQuantitiesAvailable &&
                        productAttribute.quantityType == 2
            // The quantity callback ignores its own two arguments and hands the caller the shared
            // selectedItem map together with this attribute's key, the third argument always null.
            SizeSelectionWithQty(
                options = options,
                selectedItem = selectedItem,
                isQuantityItem = allQuantitiesAvailable,
                showSoldoutMessageForQuantity = showSoldoutMessageForQuantity,
                onQuantityChanged = { _, _ ->
                    onQuantityChanged(
                        selectedItem, productAttribute.key,
                        null
                    )
                },
                onSelectedValueChanged = { _callback: String ->
                    onClickCallback(productAttribute.key ?: "", _callback)
                }
            )
        }

        else -> {
            // Built on every pass but consumed only by the AttributeOptionList fallback below.
            val attributes = productAttribute.values?.map {
                OptionItem(
                    caption = it?.caption,
                    value = it?.value,
                    key = it?.key,
                    enabled = it?.key !in unavailableItems,
                    sampleImageUrl = it?.sampleImageUrl,
                    price = it?.price
                )
            }.orEmpty()
            when {
                // If any non-null value has displayType "Text" or "Icon", ignoring case, the whole
                // attribute goes to PdpOptionList; values of "icon" and "swatch" would pick it.
                // That call gets the raw attribute, the selection map, the unavailable keys and
                // the click callback under differently named parameters.
                productAttribute.values.orEmpty().filterNotNull().any {
                    "Text".equals(it.displayType, ignoreCase = true) ||
                            "Icon".equals(it.displayType, ignoreCase = true)
                } -> {
                    PdpOptionList(
                        options = productAttribute,
                        optionList = uiSelected,
                        enable = unavailableItems,
                        items = onClickCallback
                    )
                }
                else -> {
                    // Fallback for the remaining types, whose click handler adds the attribute key
                    // the same way as the other pickers.
                    AttributeOptionList(
                        title = optionLabel,
                        selectedValue = optionValue,
                        options = attributes
                    ) { key: String ->
                        onClickCallback(productAttribute.key ?: "", key)
                    }
                }
            }
        }
    }
}

/**
 * Shows a header row that toggles the visibility of the description content below it.
 */
@Composable
fun PdpProductDescription(
    description: String?,
) {
    // Starts expanded and, being keyed on description, resets to expanded whenever a different
    // description arrives.
    var expanded by remember(description) { mutableStateOf(true) }

    // A null or blank description renders nothing at all, header included.
    if (description.isNullOrBlank()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 4.dp)
    ) {
        // The whole header row is the toggle target; indication is null, so a tap shows no ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { expanded = !expanded },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.ucd_product_info),
                style = MaterialTheme.typography.titleMedium,
                color = colorResource(R.color.text_colors_primary_black),
                modifier = Modifier.weight(1f)
            )

            // Rotated 180 degrees while expanded, so the down arrow points up when the content is
            // open.
            Icon(
                imageVector = Icons.Outlined.KeyboardArrowDown,
                contentDescription = null,
                tint = colorResource(R.color.text_colors_secondary),
                modifier = Modifier.rotate(if (expanded) 180f else 0f)
            )
        }

        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            // The description string is passed as the objectId of CategoryDisclaimerContent, with
            // no view model supplied.
            CategoryDisclaimerContent(
                objectId = description,
                viewModel = null
            )
        }
    }
}
/**
 * Stateless stepper: each tap only proposes quantity minus or plus one, and the display changes
 * only if the caller feeds back a new quantity.
 */
@Composable
fun PdpQuantityRow(
    quantity: Int,
    onQuantityChange: (Int) -> Unit,
    minQuantity: Int,
    maxQuantity: Int,
    modifier: Modifier = Modifier,
) {
    // Both bounds are inclusive stops: with min 1 and max 5, quantity 1 disables minus and
    // quantity 5 disables plus. A quantity outside the range, such as 7 with max 5, still allows
    // decreasing.
    val canDecrease = quantity > minQuantity
    val canIncrease = quantity < maxQuantity

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.TXT_QTY_POP),
            fontSize = 16.sp,
            color = colorResource(R.color.text_colors_primary_black),
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(
            modifier = Modifier
                .width(10.dp)
        )

        // When a step is not allowed, the icon stops taking clicks and is drawn at half opacity.
        Icon(
            painter = painterResource(id = R.drawable.cart_quantity_minus_icon),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .clickable(enabled = canDecrease) {
                    // Reachable only while canDecrease holds, so a tap here never proposes a value
                    // below minQuantity.
                    onQuantityChange(quantity - 1)
                }
                .graphicsLayer(alpha = if (canDecrease) 1f else 0.5f),
            tint = colorResource(R.color.primary_color)
        )

        // The fixed 40dp width keeps the plus icon in place as the number's digit count changes,
        // as long as it fits that width.
        Text(
            text = quantity.toString(),
            fontSize = 16.sp,
            modifier = Modifier
                .width(40.dp),
            color = colorResource(R.color.text_colors_primary_black),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )

        Icon(
            painter = painterResource(id = R.drawable.cart_quantity_add_icon),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .clickable(enabled = canIncrease) {
                    // Reachable only while canIncrease holds, so a tap here never proposes a value
                    // above maxQuantity.
                    onQuantityChange(quantity + 1)
                }
                .graphicsLayer(alpha = if (canIncrease) 1f else 0.5f),
            tint = colorResource(R.color.primary_color)
        )
    }
}
