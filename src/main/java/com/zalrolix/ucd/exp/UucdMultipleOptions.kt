/*
 * Builds a Compose dialog for entering a quantity for each value of one product attribute, and
 * shows running totals from a business price response. selectMultipleOption on the fragment
 * decides whether the dialog can open. It first scrolls to any visible option row that still has
 * no selection, then builds one BusinessPriceRequestItem per attribute value, stores the list in
 * the view model, requests prices and shows MultipleOptionsDialog. Inside the dialog, each
 * OptionQuantitySelector reports changes through the QuantityChangeListener, and BottomContent
 * recomputes its totals whenever a new price response or item list is passed in. Keyboard
 * visibility is tracked with a global layout listener on the root view, because typed quantities
 * are reported only when the keyboard closes.
 */
package com.zalrolix.ucd.exp

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.utils.StringUtil
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.BusinessPriceListResponse
import com.zalrolix.ucd.model.BusinessPriceRequestItem
import com.pelvobex.lib.network.responses.product.AttributeValue
import com.pelvobex.lib.network.responses.product.ProductAttribute

/**
 * Receives the option whose count changed and its new quantity, after a minus or plus tap or when
 * the keyboard closes on a focused field.
 */
typealias QuantityChangeListener = (BusinessPriceRequestItem, Int) -> Unit


/**
 * Lays out the dialog body: a header, a three-column grid with one selector per option, and a
 * totals footer. Both callbacks are optional, and a null callback makes its button do nothing.
 * rootView is passed down only so each selector can detect the keyboard. enable is passed to the
 * footer, where it chooses between the two price formatters.
 */
@Composable
fun MultipleOptionsDialogContent(
    businessPriceListResponse: BusinessPriceListResponse?,
    options: List<BusinessPriceRequestItem>,
    soldOutValues: List<String>,
    title: String?,
    rootView: View,
    enable: Boolean,
    qtyChange: QuantityChangeListener,
    onCancelClick: (() -> Unit)? = null,
    onAddToCartClick: (() -> Unit)? = null,
) {
    val labelColor = colorResource(id = R.color.primary_text)
    Surface(
        shape = RoundedCornerShape(8.dp),
        tonalElevation = 0.dp,
        color = MaterialTheme.colorScheme.surface, // 确保背景色
        shadowElevation = 8.dp, // 保留阴影
        modifier = Modifier.padding(16.dp) // 外边距
    ) {
        Column {
            TopContent(
                title = title ?: "",
                labelColor = labelColor,
                onClose = { onCancelClick?.invoke() }
            )
            // 各选项的数量选择
            LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                items(options) { option ->
                    OptionQuantitySelector(option, soldOutValues, rootView, qtyChange)
                }
            }
            BottomContent(
                businessPriceItems = options,
                businessPriceListResponse = businessPriceListResponse,
                enable = enable,
                labelColor = labelColor,
                onAddToCartClick = { onAddToCartClick?.invoke() }
            )
        }
    }
}

/**
 * Copies whatever color scheme is current and overrides only primary, surface and onSurface, so
 * every other theme value is inherited from the enclosing MaterialTheme.
 */
@Composable
fun MultipleOptionsDialogTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            primary = colorResource(R.color.primary_color),
            surface = colorResource(android.R.color.white),
            onSurface = colorResource(android.R.color.black)       // 通用文本颜色
        ),
        content = content
    )
}

/**
 * Header section: a fixed heading with a close icon pinned to the end, a 180dp image, and a fixed
 * instruction line. The title argument is never shown as text; it is handed to GlideImage as the
 * model to load.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TopContent(
    title: String,
    labelColor: Color,
    onClose: () -> Unit
) {
    Column {
        // 标题栏
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Select Sizes",
                color = labelColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium
            )

            // 关闭按钮
            Icon(
                painter = painterResource(id = R.drawable.swb_ic_close_black_48dp),
                contentDescription = "close bottom sheet",
                modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .clickable { onClose() }
            )
        }

        // 商品图片
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            GlideImage(
                model = title,
                contentDescription = "Product Image",
                modifier = Modifier.height(180.dp)
            )
        }

        // 间隔
        Spacer(modifier = Modifier.height(12.dp))

        // 描述文本
        Text(
            text = "Select a quantity for each size",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            color = labelColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Footer showing the total item count, savings, item total, a hint line and the Add to Cart
 * button. Its values come from the item list and the latest price response. A null response gives
 * formatted zeros for both totals.
 */
@Composable
private fun BottomContent(
    businessPriceItems: List<BusinessPriceRequestItem>,
    businessPriceListResponse: BusinessPriceListResponse?,
    enable: Boolean,
    labelColor: Color,
    onAddToCartClick: () -> Unit
) {
    // 使用 remember 和 mutableStateOf 管理状态
    val isLoad = remember { mutableStateOf(false) }
    // Seeded once from the sum of all item quantities, for example 2, 0 and 3 gives 5. Because
    // remember has no key, later changes reach this value only through the LaunchedEffect below.
    val quantity = remember { mutableStateOf(businessPriceItems.sumOf { it.quantity }) }
    // Remembered without a key, so these strings stay at their first values until the
    // LaunchedEffect on the response rewrites them. enable picks formatPrice when true and
    // formatPriceSimple when false.
    val saveTotal = remember {
        mutableStateOf(
            if (enable) StringUtil.formatPrice(businessPriceListResponse?.savePriceTotal ?: 0).toString()
            else StringUtil.formatPriceSimple(businessPriceListResponse?.savePriceTotal ?: 0).toString()
        )
    }
    val saleTotal = remember {
        mutableStateOf(
            if (enable) StringUtil.formatPrice(businessPriceListResponse?.salePriceTotal ?: 0).toString()
            else StringUtil.formatPriceSimple(businessPriceListResponse?.salePriceTotal ?: 0).toString()
        )
    }

    // 监听 businessPriceListResponse 的变化
   LaunchedEffect(businessPriceListResponse) {
       // Runs again each time a different response object is passed in, and reformats both totals
       // with the same enable rule as the initial values.
       saveTotal.value = if (enable) StringUtil.formatPrice(businessPriceListResponse?.savePriceTotal ?: 0).toString()
       else StringUtil.formatPriceSimple(businessPriceListResponse?.savePriceTotal ?: 0).toString()
       saleTotal.value = if (enable) StringUtil.formatPrice(businessPriceListResponse?.salePriceTotal ?: 0).toString()
       else StringUtil.formatPriceSimple(businessPriceListResponse?.salePriceTotal ?: 0).toString()
       // isLoad is only ever set to true here and never cleared, so the minimum-quantity warning
       // stays suppressed until the first non-null response arrives.
       if (businessPriceListResponse != null) {
           isLoad.value = true
       }
   }

    // 监听 businessPriceItems 的变化
   LaunchedEffect(businessPriceItems) {
       // The key compares the list by equality, so an equal list does not restart this effect. The
       // check then avoids writing a quantity that has not changed.
       val newQuantity = businessPriceItems.sumOf { it.quantity }
       if (quantity.value != newQuantity) {
           quantity.value = newQuantity
       }
   }

    // Layout
    Column {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .background(Color(0xFFF3F3F3), RoundedCornerShape(5.dp))
        ) {
            // 标题
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 8.dp)
            ) {
                // The label and the count share one Box, with the count aligned to the end. The
                // count adds an "s" only above 1, so 1 shows as "1 item" and 0 shows as "0 item".
                Text(
                    text = "Total Items",
                    color = labelColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )

                // 数量
                Text(
                    text = "${quantity.value} item" + if (quantity.value > 1) "s" else "",
                    modifier = Modifier.align(Alignment.CenterEnd),
                    fontSize = 16.sp,
                )
            }

            // The savings row is hidden while the summed quantity is zero or below.
            if (quantity.value > 0) {
                // 价格信息
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp)
                ) {
                    Text(
                        text = "Savings",
                        color = colorResource(R.color.primary_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )

                    Text(
                        text = "${saveTotal.value}",
                        modifier = Modifier.align(Alignment.CenterEnd),
                        color = colorResource(R.color.primary_color),
                        fontSize = 16.sp
                    )
                }
            }

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .height(0.5.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 8.dp)
            ) {
                Text(
                    text = "Item Total",
                    color = labelColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )

                Text(
                    text = "${saleTotal.value}",
                    modifier = Modifier.align(Alignment.CenterEnd),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // 动态显示文本
        when {
            // The red minimum-quantity message needs both a zero total and at least one loaded
            // response. Otherwise, a response whose nextQuantity is positive shows its
            // nextQuantityDesc, or "NONE" when that is null.
            quantity.value <= 0 && isLoad.value -> {
                Text(
                    text = stringResource(id = R.string.min_1_qty),
                    modifier = Modifier.padding(10.dp),
                    color = colorResource(R.color.colorRed),
                    fontWeight = FontWeight.Bold
                )
            }
            else -> {
                businessPriceListResponse?.let {
                    if ((it.nextQuantity ?: 0) > 0) {
                        Text(
                            text = "${it.nextQuantityDesc ?: "NONE"}",
                            modifier = Modifier.padding(10.dp),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // Add to Cart Button
        Button(
            onClick = onAddToCartClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, bottom = 15.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.primary_color)
            ),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text(text = "Add to Cart")
        }
    }
}


/**
 * One grid cell: the option caption above a minus, number-field, plus row. Taps report the new
 * quantity at once, while typed text is only stored until the keyboard closes.
 */
@Composable
fun OptionQuantitySelector(
    option: BusinessPriceRequestItem,
    soldOutValues: List<String>,
    rootView: View,
    qtyChanged: QuantityChangeListener
) {
    // 默认值和状态
    val caption = option.caption ?: "NONE"
    // Despite its name, this is true when the option's valueId is in soldOutValues. In that case
    // the caption and controls turn gray and the minus, plus and field are all disabled.
    val activeState = soldOutValues.contains(option.valueId)

    // 输入框状态
    val textInputState = remember {
        // Seeded from option.quantity with the cursor at the end. Remembered without a key, so a
        // later change to option.quantity does not reset the text already in the field.
        mutableStateOf(
            TextFieldValue(
                text = option.quantity.toString(),
                selection = TextRange(option.quantity.toString().length)
            )
        )
    }

    // 焦点状态
    val focusState = remember { mutableStateOf(false) }

    // 键盘显示状态
    val isKeyboardShows = rememberKeyboardShow(rootView)

    /**
    * 监听键盘显示状态
    * 键盘收起时，若有焦点则更新数量
    */
    LaunchedEffect(isKeyboardShows) {
        // The field's onValueChange only stores raw text, so this is the point where a typed value
        // is normalized and reported. For example, "abc" becomes "0" in the field and 0 is sent to
        // qtyChanged. Checking focus limits this to the cell being edited, not every cell in the
        // grid.
        if (!isKeyboardShows && focusState.value == true) {
            val quantity = parseQuantity(textInputState.value.text)
            textInputState.value = textInputState.value.copy(
                text = quantity.toString(),
                selection = TextRange(quantity.toString().length)
            )
            qtyChanged?.invoke(option, quantity?: 0)
        }
    }

    // 根据状态调整颜色
    val textColor = if (activeState) Color.Gray else Color.Black

    Column(
        modifier = Modifier
            .border(1.dp, Color.Gray, RoundedCornerShape(5.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.height(40.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = caption,
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }

        Spacer(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(Color.Gray)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .height(40.dp)
                    .weight(2f)
                    .clickable(enabled = !activeState) {
                        // Parses the current text, even if it is not yet normalized, then
                        // subtracts one and clamps at zero. "0" becomes 0 and "5x" becomes 4.
                        val quantity = (parseQuantity(textInputState.value.text) - 1).coerceAtLeast(0)
                        textInputState.value = TextFieldValue(
                            text = quantity.toString(),
                            selection = TextRange(quantity.toString().length)
                        )
                        qtyChanged?.invoke(option, quantity ?: 0)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "—",
                    color = textColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Every keystroke replaces the stored value unchanged. No parsing or callback happens
            // here, so qtyChanged is not called once per key.
            BasicTextField(
                value = textInputState.value,
                onValueChange = { textInputState.value = it },
                modifier = Modifier
                    .height(40.dp)
                    .weight(3f)
                    .padding(0.dp)
                    .onFocusChanged {
                        // Records whether this field holds focus. The keyboard effect reads this
                        // flag to decide whether the closing keyboard belongs to this cell.
                        focusState.value = it.isFocused
                    },
                enabled = !activeState,
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = textColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        innerTextField()
                    }
                }
            )

            Box(
                modifier = Modifier
                    .height(40.dp)
                    .weight(2f)
                    .clickable(enabled = !activeState) {
                        // Adds one to the parsed text. "7" becomes 8, and empty or non-numeric
                        // text parses as 0, so it becomes 1.
                        val quantity = parseQuantity(textInputState.value.text) + 1
                        textInputState.value = TextFieldValue(
                            text = quantity.toString(),
                            selection = TextRange(quantity.toString().length)
                        )
                        qtyChanged?.invoke(option, quantity ?: 0)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "+",
                    color = textColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

// 安全解析数字，结果限制在 0..9999，解析失败时返回 9999
private fun parseQuantity(text: String): Int {
    // For example, "0042" parses to 42, and "12345" exceeds the cap and becomes 9999.
    return try {
        // Text with no digits counts as 0 and every non-digit is stripped, so "12a3" parses as 123 and "-5"
        // as 5; a minus sign never survives, so typed text cannot reach the lower clamp.
        val text = text.replace("[^0-9]".toRegex(), "").ifEmpty { "0" }
        var quantity = text.toInt()
        if (quantity > 9999) {
            quantity = 9999
        } else if (quantity < 0) {
            quantity = 0
        }
        quantity
    } catch (e: Throwable) {
        // Numbers too long for Int throw here and fall back to 9999, not 0.
        9999
    }
}

/**
 * Opens the multi-option dialog for attrId only after every other visible option row has a
 * selection. Otherwise it scrolls to the first unselected row and stops.
 */
fun B2BUucdPdpFragment.selectMultipleOption(attrId: String) {
    // Keeps rows other than attrId whose adapter reports no selection, then drops any row whose
    // view is not VISIBLE.
    val visibleRows = optionRows?.filter { (it.key != attrId) && !(it.value.second as UucdPdpOptionAdapter)!!.hasSelection() }
        ?.filter { it.value.first.visibility == View.VISIBLE }
    if (!visibleRows.isNullOrEmpty()) {
        // 滚动到第一个尚未选择的可见选项
        var firstView: View? = null
        // Map.forEach gives no early exit, so the null check keeps the first row in the map's
        // iteration order.
        visibleRows.forEach { _, value -> if (firstView == null) firstView = value.first }
        firstView?.let { view -> scrollViewIntoView(view) }
        return;
    }
    // Returns without opening the dialog when no product data is present or when no value resolves
    // to a design.
    val items = uucdViewModel.generateBusinessPriceRequestItemList(attrId)
    if (items.isNullOrEmpty()) {
        return
    }
    // List equality decides whether anything changed. Prices are requested again only when the
    // generated items differ from the list already in the view model, so reopening with the same
    // selections does not repeat the request.
    if (uucdViewModel.businessPriceItems.value != items) {
        uucdViewModel.businessPriceItems.value = items
        uucdViewModel.getBusinessPriceList()
    }
    // The row for attrId supplies its view through first and its adapter through second. If attrId
    // has no row, no dialog is shown.
    val triple = optionRows?.get(attrId)
    triple?.run {
        // 从 UucdPdpOptionAdapter 中获取未激活的的项
        val inactiveValueIds = (second as UucdPdpOptionAdapter)
            .let { adapter ->
            (adapter.getDataBinder(0) as UucdPdpOptionAdapter.ItemBinder?)?.soldOutValues ?: emptyList()
        }

        // The dialog receives the view model, the sold-out value ids read from the adapter's first
        // data binder (or an empty list), the current enabled state of ctaButton, a lambda that
        // reads the row's live selection state, and an empty lambda.
        val dialog = MultipleOptionsDialog(
            uucdViewModel, inactiveValueIds, ctaButton.isEnabled,
            { (second as UucdPdpOptionAdapter).hasSelection() },
            { }
        ).apply {
            arguments = Bundle()
        }
        dialog.show(childFragmentManager, null)
    }
}

/**
 * Resolves one attribute value to a priced design by combining it with the values already chosen
 * for every other option attribute. Returns null if the product, editInfo, a sorted attribute, its
 * attrId, or the matching design is missing.
 */
fun UucdViewModel.generateBusinessPriceRequestItem(attributeValue: AttributeValue): BusinessPriceRequestItem? {
    val product = shopProduct.value ?: return null
    val editInfo = editInfo.value ?: return null
    val sortedOptionAttrs = UucdViewModel.getSortedOptionAttrs(product)
    if (sortedOptionAttrs.isEmpty()) {
        return null
    }
    val keyBuilder = StringBuilder()
    // Builds the design key as "attrId_valueId" pairs joined by "|" in sorted attribute order. The
    // given value replaces its own attribute's choice, and attributes with no value are skipped.
    // With color set to red in editInfo and size=M given, the key is "color_red|size_M".
    for (attr in sortedOptionAttrs) {
        if (attr == null) {
            return null
        }
        val attrId = attr.attrId ?: return null
        val valueId: String? =
            if (attrId == attributeValue.attrId) {
                attributeValue.valueId
            } else {
                editInfo.getSelectedValue(attrId)
            }
        if (valueId != null) {
            if (keyBuilder.isNotEmpty()) {
                keyBuilder.append("|")
            }
            keyBuilder.append("" + attrId + "_" + valueId)
        }
    }
    val design = findDesignByValue(keyBuilder.toString()) ?: return null
    val key = "${attributeValue.attrId}_${attributeValue.valueId}"
    // Only a value whose "attrId_valueId" appears in customColor starts at initialQuantity; every
    // other item starts at zero.
    val isValueCustomColor = customColor?.contains(key) == true
    val quantity = if (isValueCustomColor) initialQuantity else 0
    return BusinessPriceRequestItem(
        design.sku ?: "",
        design.skuId ?: "",
        design.designId ?: "",
        design.price.toString(),
        attributeValue.attrId ?: "",
        attributeValue.valueId,
        design.decorationId.toString() ?: "",
        design.designImage ?: "",
        design.addtlLocationCount.toString() ?: "",
        quantity,
        attributeValue.caption
    )
}

/**
 * Returns null when the product, its attribute list, the attribute matching attrId or its value
 * list is missing. Otherwise it returns items in the attribute's value order, skipping null values
 * and values with no design, so the list can be empty.
 */
fun UucdViewModel.generateBusinessPriceRequestItemList(attrId: String): List<BusinessPriceRequestItem>? {
    val product = shopProduct.value ?: return null
    val productAttributes: List<ProductAttribute> = product.productAttributes ?: return null
    val attribute = productAttributes.find { it.attrId == attrId } ?: return null
    val values = attribute.values ?: return null
    val value = values.filterNotNull()
    val items = mutableListOf<BusinessPriceRequestItem>()
    for (e in value) {
        val item = generateBusinessPriceRequestItem(e)
        if (item != null) {
            items.add(item)
        }
    }
    return items
}

/**
 * 跟踪键盘显隐
 * Return: [true->显示键盘, false->为显示键盘]
 */
@Composable
fun rememberKeyboardShow(rootView: View): Boolean {
    // Starts as false, so the first composition reports the keyboard as hidden until a layout pass
    // runs the listener.
    val isKeyboardVisible = remember { mutableStateOf(false) }

    // Keyed on rootView, so a different view removes the old listener and registers a new one.
    // Leaving composition also unregisters it.
    DisposableEffect(rootView) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            // The keyboard is treated as visible when the area hidden below the visible frame is
            // more than a quarter of the root height. With a root height of 2000 and a frame
            // bottom of 1200, the hidden area is 800, which is above 500, so the result is true.
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - r.bottom
            isKeyboardVisible.value =
                keypadHeight > screenHeight * 0.25
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose {
            rootView.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }

    // Reading the state here makes callers recompose, and rerun effects keyed on this value,
    // whenever visibility flips.
    return isKeyboardVisible.value
}
