/*
 * Draws colour-option swatches in Compose and reads the option list out of a loosely typed map.
 * One fixed circular image stands for adding a custom colour. Each option is drawn on a Canvas as
 * a pie of equal slices with a selection ring. The swatch drawer extends BoxWithConstraintsScope,
 * so callers wrap it in BoxWithConstraints first.
 */
package com.zalrolix.swbusiness.kt

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpie.R
import com.pelvobex.lib.network.responses.product.CustomColorOption

/**
 * Centres the image at 80% of the box width as a square, clipped to a circle with a
 * half-transparent white 1.5dp rim.
 */
@Composable
fun CustomColorOptionIconView(modifier: Modifier) {
    Box(modifier = modifier) {
        Image(
            painter = painterResource(R.drawable.swb_ic_custom_bg_color),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f)
                .aspectRatio(1f)
                .border(1.5.dp, Color(0x80FFFFFF), CircleShape)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}
@Composable
fun CustomColorOptionView(
    modifier: Modifier,
    colors: List<Color>,
    selected: Boolean = false
) {
    BoxWithConstraints(modifier, content = {
        customColorOptionContent(selected = selected, colors = colors)
    })
}
@Composable
fun CustomColorOptionsView(
    selectedName:String?,
    cutomColorOptions: List<CustomColorOption>,
    showAddIcon:Boolean,
    colorOptionClicked: (CustomColorOption) -> Unit,
    customColorClicked: () -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // CustomColorOptionsContent returns a function, which is then called with this full-width,
        // centred BoxWithConstraints scope.
        CustomColorOptionsContent(
            showAddIcon = showAddIcon,
            onAddClick = customColorClicked,
            onOptionClick = colorOptionClicked,
            options = cutomColorOptions,
            selectedName = selectedName
        )(this)
    }
}

/**
 * If the value under CUSTOM_COLOR_OPTIONS has the wrong type, the cast throws. The catch turns
 * that, and any JSON or Gson error, into null, and orEmpty then turns null into an empty list.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.getCustomColorOptions() =
    fun(): List<CustomColorOption>? {
        return try {
            (this["CUSTOM_COLOR_OPTIONS"] as List<Any?>?).let {
                // The untyped list is written back to JSON text so that Gson can rebuild it as
                // CustomColorOption objects from the TypeToken's generic type.
                val json = with(JSONExt) { it.toJSON() }
                Gson().fromJson(json, object : TypeToken<List<CustomColorOption>>() {}.type)
            }
        } catch (_: Throwable) {
            null
        }
    }().orEmpty()

/**
 * A round swatch of the option's colours, each an equal slice of the circle, ringed in dark grey
 * when selected and in light grey otherwise.
 */
@Composable
fun BoxWithConstraintsScope.customColorOptionContent(selected: Boolean, colors: List<Color>) {
    Canvas(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
        val inset = 3.dp.toPx()
        val diameter = size.minDimension - inset * 2
        // coerceAtLeast stops an empty list from dividing by zero; in that case only the ring is
        // drawn. With three colours the sweep is 120°, so the slices start at -90° (top), 30° and
        // 150°, going clockwise.
        val sweep = 360f / colors.size.coerceAtLeast(1)
        colors.forEachIndexed { i, color ->
            drawArc(color, -90f + i * sweep, sweep, true, Offset(inset, inset), Size(diameter, diameter))
        }
        // The radius stops 1dp short of the edge, so the 1.5dp stroke, centred on that radius,
        // stays inside the canvas; the 3dp inset leaves a gap between slices and ring.
        drawCircle(if (selected) Color.DarkGray else Color.LightGray, radius = size.minDimension / 2 - 1.dp.toPx(), style = Stroke(1.5.dp.toPx()))
    }
}
