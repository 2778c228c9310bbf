/*
 * Reads quick options out of a map, picks the one that matches the selected colour filter, and
 * draws them as a row of round colour swatches. The options go through JSON into `AttributeValue`
 * objects. `getColorFilterOption` then compares them with the selected filters. `QuickOptionsView`
 * shows at most four swatches plus an overflow count, and draws each swatch with `ColorOptionView`
 * as a pie with one slice per colour.
 */
package com.zalrolix.swbusiness.kt

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrolix.exp.JSONExt
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.pelvobex.lib.network.responses.product.AttributeValue

import java.util.Locale

/**
 * Turns the "QUICK_OPTIONS" entry back into JSON with `JSONExt` and parses it with Gson. Any
 * failure, such as a value that is not a list or a parse error, gives an empty list, and so does a
 * null result.
 */
fun Map<String, Any?>.getQuickOptions(): List<AttributeValue> {
    return kotlin.runCatching {
        val quickOptions = this["QUICK_OPTIONS"] as List<*>?
        Gson().fromJson<List<AttributeValue>>(
            JSONExt.toJSON(quickOptions),
            object : TypeToken<List<AttributeValue?>?>() {}.type
        )
    }.getOrNull() ?: emptyList()
}

fun List<AttributeValue>.getColorFilterOption(selectedFilters: List<CategoryFilterOption>?): AttributeValue? {
    // Gives null when there are no filters, when no selected filter has the key "COLOR" in any
    // case, or when no option of type "Color" (case ignored) has a `filterSelectionValue` equal to
    // that filter's value.
    if (selectedFilters == null) return null
    return selectedFilters.firstOrNull {
        it.selected && it.filterKey.uppercase(Locale.ROOT) == "COLOR"
    }?.value?.let { colorFilterValue ->
        this.firstOrNull {
            it.type.equals("Color", true) && it.filterSelectionValue == colorFilterValue
        }
    }
}

@Composable
fun QuickOptionsView(
    value: AttributeValue?,
    quickOptions: List<AttributeValue>,
    optionClicked: (AttributeValue) -> Unit
) {
    // Options whose value starts with "http" are dropped, because only comma-separated colour
    // strings are drawn below.
    val options = quickOptions.filterNot { it.value?.startsWith("http") == true }
    if (options.isEmpty()) return
    val items =
        if (options.size <= 4) options
        else (
                if (value != null) options.indexOfFirst { it == value }
                else options.indexOfFirst { it.selected }
                ).let {
                    // Shows a window of four that ends on the selected option once it sits at
                    // index 4 or later. For example, with 7 options and the selected one at index
                    // 5, the window is `subList(2, 6)`, which is indices 2 to 5. A missing
                    // selection (-1) or an earlier index shows the first four.
                    if (it >= 0 && it >= 4) options.subList(it - 3, it + 1) else options.subList(0, 4)
                }
    if (items.isEmpty()) return

    Row(
        modifier = Modifier.fillMaxWidth(0.9f),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items.forEach {
            ColorOptionView(
                modifier = Modifier
                    .clickable { optionClicked(it) }
                    .weight(1f)
                    .aspectRatio(1f),
                colors = it.value?.split(",")?.map { color ->
                    runCatching { android.graphics.Color.parseColor(color) }.getOrNull() ?: -1
                }?.map { argb ->
                    Color(argb)
                } ?: listOf(),
                selected = it == value
            )
        }
        // The count covers every option past four, so 7 options show "3+". That text takes the
        // fifth weighted slot.
        if (options.size > 4) {
            Text(
                text = "${options.size - 4}+",
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                fontSize = 15.sp,
                color = Color(0xFF445664)
            )
        } else {
            // With no overflow text, spacers fill the row up to five equal slots so swatches keep
            // the same width. For example, 2 items get 3 spacers.
            repeat(5 - items.size) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws a fixed black ring at 80% width. The pie shrinks to 60% when selected, which leaves a
 * visible gap inside the ring. Slices are equal and start at -90°, which is twelve o'clock, so
 * three colours get 120° each. An empty list draws only the outline circle.
 */
@Composable
@JvmName("ColorOptionView_zTRkEkM")
fun ColorOptionView(
    modifier: Modifier,
    colors: List<Color>,
    color: Color = Color(0xFFCCCCCC),
    dimension: Dp = 1.dp,
    selected: Boolean = false
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(0.8f)
            .aspectRatio(1f)
            .border(1.dp, Color.Black, CircleShape))
        Canvas(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(if (selected) 0.6f else 0.8f)
                .aspectRatio(1f),
            onDraw = {
                // One pie segment per color, outlined with the border color
                val sweepAngle = 360f / colors.size
                colors.forEachIndexed { index, segmentColor ->
                    drawArc(
                        color = segmentColor,
                        startAngle = -90f + index * sweepAngle,
                        sweepAngle = sweepAngle,
                        useCenter = true
                    )
                }
                drawCircle(color = color, style = Stroke(width = dimension.toPx()))
            }
        )
    }
}
