/*
 * Shows a title with the caption of the current choice, then a horizontal row of option cells
 * drawn as text or as an image. The attribute-based PdpOptionList turns a ProductAttribute's
 * values into PdpOptionItem entries, marks as sold out those whose valueId is in unavailableItems,
 * and looks up the preselected key in uiSelected by attrId. It then hands everything to the
 * list-based PdpOptionList, which keeps its own remembered selection and reports only taps that
 * change it. Both cell layouts get their border from pdpOptionBorder and turn off clicks for
 * sold-out items.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R
import com.pelvobex.lib.network.responses.product.ProductAttribute

/**
 * Renders a single option cell, choosing the text or icon layout by the item's kind.
 */
@Composable
@JvmName("PdpOptionCell_nSlTg7c")
fun PdpOptionCell(
    item: PdpOptionItem,
    selected: Boolean,
    modifier: Modifier = Modifier,
    width: Dp = 110.dp,
    height: Dp = 84.dp,
    onClick: () -> Unit,
) {
    // The caller's modifier, width, height and onClick go unchanged to whichever layout matches
    // the item's kind.
    when (item.kind) {
        PdpOptionKind.Text -> PdpOptionTextCell(item, selected, modifier, width, height, onClick)
        PdpOptionKind.Icon -> PdpOptionIconCell(item, selected, modifier, width, height, onClick)
    }
}

/**
 * Generic option row: keeps a local selection seeded from skuList, shows the caption of the
 * matching item after the title, and calls onItemChange with the new key when the user taps a
 * different cell.
 */
@Composable
@JvmName("PdpOptionList_3GLzNTs")
fun PdpOptionList(
    title: String,
    skuList: String?,
    list: List<PdpOptionItem>,
    modifier: Modifier = Modifier,
    width: Dp = 110.dp,
    height: Dp = 84.dp,
    onItemChange: (String?) -> Unit
) {
    // remember uses skuList only on the first composition, so later values of skuList reach this
    // state only through the LaunchedEffect below.
    val sku = remember { mutableStateOf(skuList) }
    // Keep the local selection in sync with the selection passed in
    LaunchedEffect(skuList, list) {
        sku.value = skuList
    }
    Column {
        Row(
            modifier = Modifier
                .padding(start = 20.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            val textColor = colorResource(R.color.text_colors_primary_black)
            // An empty title leaves only the ": caption" text, if there is one.
            if (title.length > 0) {
                Text(
                    text = title,
                    color = textColor,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // The first item whose key equals the current selection supplies the caption. If
            // nothing matches, no caption is shown. When the selection is null, an item with a
            // null key still matches.
            val item = list.firstOrNull { it.key == sku.value }
            val caption = item?.caption
            if (!caption.isNullOrEmpty()) {
                Text(
                    text = ": ${caption}",
                    color = textColor,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
        // The caller's modifier wraps only the row of cells. The title row and the individual
        // cells don't get it.
        Box(modifier = modifier) {
            LazyRow(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .wrapContentWidth()
                    .align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(
                    12.dp
                )
            ) {
                // Items are addressed by index with no stable keys, and the row recomposes from
                // the current list on every pass.
                items(list.size) { index ->
                    val item = list[index]
                    // A cell counts as selected by plain key equality, and cells are given no
                    // modifier of their own.
                    PdpOptionCell(item, sku.value == item.key, width = width, height = height) {
                        // Only report a change when a different item is chosen
                        if (sku.value != item.key) {
                            // The state is updated before the callback runs, so onItemChange
                            // receives the newly chosen key.
                            sku.value = item.key
                            onItemChange(sku.value)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Option cell showing an image with an optional caption below it.
 */
@Composable
@JvmName("PdpOptionIconCell")
fun PdpOptionIconCell(
    item: PdpOptionItem,
    selected: Boolean,
    modifier: Modifier,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
) {
    // One shape is reused for the border, the outer clip and the image clips so their corners line
    // up.
    val shape = RoundedCornerShape(5.dp)
    val borderMod = pdpOptionBorder(selected = selected, soldOut = item.soldOut, shape = shape)
    val textColor = colorResource(
        if (item.soldOut) R.color.light_grey_d3 else R.color.text_colors_primary_black
    )
    // The size is fixed first, then the border is applied. clickable is turned off for sold-out
    // items, so onClick can't fire for them.
    Box(
        modifier
            .width(width)
            .height(height)
            .then(borderMod)
            .clickable(
                enabled = !item.soldOut, onClick = onClick
            )
            .clip(shape)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) lets the image area take whatever height the caption below leaves free.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .clip(shape),
                contentAlignment = Alignment.TopStart
            ) {
                // A null or blank imageUrl is passed as a null model. A sold-out item's image is
                // drawn at 0.7 alpha.
                GlideImage(
                    model = item.imageUrl?.takeIf { it.isNotBlank() },
                    contentDescription = item.caption,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(shape)
                        .alpha(if (item.soldOut) 0.7f else 1f),
                    contentScale = ContentScale.Crop
                )
                // Sold-out items get an 18 dp badge in the bottom-end corner of the image area.
                if (item.soldOut) {
                    Image(
                        painter = painterResource(R.drawable.pc_gift_sold_out),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(2.dp)
                            .size(18.dp)
                    )
                }
            }
            // The caption row is left out when the caption is null or blank, which gives the image
            // the full cell height.
            if(item.caption?.isNotBlank() == true) {
                Text(
                    text = item.caption,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp, bottom = 8.dp),
                    fontSize = 12.sp,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    lineHeight = 12.sp,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}

/**
 * Border for an option cell: sold out takes precedence over selected, otherwise a plain gray border.
 */
@Composable
private fun pdpOptionBorder(selected: Boolean, soldOut: Boolean, shape: RoundedCornerShape): Modifier {
    // Branches are checked in order, so a cell that is both sold out and selected gets the gray
    // sold-out look rather than the primary-color border. For example, soldOut=true and
    // selected=true give a gray background with a light grey border.
    return when {
        soldOut -> Modifier
            .clip(shape)
            .background(colorResource(R.color.mcrib_gray))
            .border(1.dp, colorResource(R.color.light_grey_d3), shape)
        selected -> Modifier
            .clip(shape)
            .border(1.dp, colorResource(R.color.colorPrimary), shape)
        else -> Modifier
            .clip(shape)
            .border(1.dp, colorResource(R.color.btn_gray), shape)
    }
}
/**
 * Text-only option cell: the caption is centered over up to three lines, and a sold-out image is
 * laid over the whole cell when the item is unavailable.
 */
@Composable
@JvmName("PdpOptionTextCell")
fun PdpOptionTextCell(
    item: PdpOptionItem,
    selected: Boolean,
    modifier: Modifier,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(5.dp)
    val borderMod = pdpOptionBorder(selected = selected, soldOut = item.soldOut, shape = shape)
    val textColor = colorResource(
        if (item.soldOut) R.color.light_grey_d3 else R.color.text_colors_primary_black
    )
    // The 4 dp padding comes after the border and clickable, so it insets the content without
    // shrinking the tappable or bordered area.
    Box(
        modifier
            .width(width)
            .height(height)
            .then(borderMod)
            .clickable(
                enabled = !item.soldOut, onClick = onClick
            )
            .padding(4.dp)
            .clip(shape),
        contentAlignment = Alignment.Center
    ) {
        // A null caption shows as empty text, so the cell keeps its border and size.
        Text(
            text = item.caption.orEmpty(),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = textColor,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            fontSize = 16.sp
        )
        if (item.soldOut) { // sold-out overlay covering the whole cell
            Image(
                painter = painterResource(R.drawable.pc_gift_sold_out),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Builds option items from a product attribute and reports the chosen value id and value.
 */
@Composable
@JvmName("PdpOptionList_3GLzNTs")
fun PdpOptionList(
    productAttribute: ProductAttribute,
    uiSelected: Map<String, String>,
    unavailableItems:List<String>,
    modifier: Modifier = Modifier,
    width: Dp = 110.dp,
    height: Dp = 84.dp,
    onSelectChanged: (valueId: String?, value: String?) -> Unit,
) {
    // A missing caption becomes an empty title, which hides the title text in the row.
    val title = productAttribute.caption ?: ""
    // The preselected key comes only from uiSelected. It is not checked against the values list,
    // so an unknown id simply selects no cell.
    val sku = resolvePdpAttributeValueId(productAttribute, uiSelected)
    // Only values whose type is "Text" or "Icon", in any letter case, become items. Null values
    // and other types are dropped, and a null values list gives an empty row. The key is valueId,
    // falling back to id. Sold-out status checks valueId alone, so an item without a valueId is
    // never marked sold out. Icon items take their image from value.
    val list = productAttribute.values?.mapNotNull { v ->
        when {
            "Text".equals(v?.type, ignoreCase = true) -> PdpOptionItem(
                key = v?.valueId ?: v?.id,
                kind = PdpOptionKind.Text,
                caption = v?.caption,
                soldOut = unavailableItems.contains(v?.valueId)
            )
            "Icon".equals(v?.type, ignoreCase = true) -> PdpOptionItem(
                key = v?.valueId ?: v?.id,
                kind = PdpOptionKind.Icon,
                caption = v?.caption,
                imageUrl = v?.value,
                soldOut = unavailableItems.contains(v?.valueId)
            )
            else -> null
        }
    } ?: listOf<PdpOptionItem>()
    // Maps a key from the row back to the attribute value. A null key reports (null, null). With
    // duplicate keys the first value wins. If no value matches, both reported fields are null.
    val onItemChange: (String?) -> Unit = { key ->
        if (key == null) {
            onSelectChanged(null, null)
        } else {
            val selected = productAttribute.values?.firstOrNull { attr ->
                (attr?.valueId ?: attr?.id) == key
            }
            // Reports valueId, falling back to id the same way the key does.
            onSelectChanged(selected?.valueId ?: selected?.id, selected?.value)
        }
    }
    // The caller's modifier and sizes are passed through, and selection handling is left to the
    // list-based overload.
    PdpOptionList(
        title = title,
        skuList = sku,
        list = list,
        width = width,
        height = height,
        modifier = modifier,
        onItemChange = onItemChange
    )
}

/**
 * Returns the value id chosen for this attribute in uiSelected. It returns null when attrId is
 * null, when the map has no entry, or when the entry is empty. For example, attrId "a1" with
 * uiSelected {"a1" to "v7"} gives "v7".
 */
fun resolvePdpAttributeValueId(
    productAttribute: ProductAttribute,
    uiSelected: Map<String, String>,
): String? {
    val attrId = productAttribute.attrId ?: return null
    val uiValueId = uiSelected[attrId]?.takeIf { it.isNotEmpty() }
    return uiValueId
}
