/*
 * Renders a titled horizontal row of round color swatches and tracks which one is selected.
 * ColorOptionList keeps the selection in remembered state, seeded from selectedKey and re-synced
 * by a LaunchedEffect when that key changes, shows the selected item's caption beside the title,
 * and builds one ColorOptionView per item. ColorOptionView draws a 40dp swatch from the item's hex
 * value, with a primary-colored ring when selected, a light gray outline for white, and dimming
 * with disabled clicks when hasSelection is false. CustomColorView paints a circle of equal pie
 * slices from a fixed palette. A tap updates local state first, then reports the key through
 * onItemChange.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.view.fromHex

@Composable
fun ColorOptionList(modifier: Modifier = Modifier, title: String, selectedKey: String?, list: List<OptionItem>,
                    manager: FragmentManager? = null, onItemChange: (String) -> Unit) {

    // Local copy of the key, so a tap shows its ring at once without waiting for the caller to
    // pass the new key back.
    val selected = remember { mutableStateOf(selectedKey) }
    val customColor = remember { mutableStateOf("#ffffff") }
    // true when none of the listed options matches the initial key
    val isCustom = remember {
        // Recomputed below whenever the caller passes a new selectedKey.
        mutableStateOf(!list.any { it.key == selected.value })
    }

    // Keeps the local selection and isCustom in step when the caller passes a new key.
    LaunchedEffect(selectedKey) {
        selected.value = selectedKey
        isCustom.value = !list.any { it.key == selectedKey }
    }

    Column {
        Row(modifier = Modifier.padding(start = 15.dp)) {
            if (title.isNotEmpty()) {
                Text(text = title)
            }

            // The caption appears only when some item matches the current key and its caption is
            // non-empty; a null caption counts as empty through orEmpty.
            if (list.firstOrNull { it.key == selected.value }?.caption.orEmpty().isNotEmpty()) {
                val item = list.firstOrNull {it.key == selected.value}
                Text(text = ": ${item?.caption}",
                    color = colorResource(id = R.color.colorPrimary)
                )
            }
        }

        Box(modifier = modifier) {
            LazyRow(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .wrapContentWidth()
                    .align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // A swatch is ringed only when isCustom is false and its key equals the local
                // selection.
                items(list) { item ->
                    ColorOptionView(
                        true,
                        selected = !isCustom.value && item.key == selected.value,
                        option = item
                    ) {
                        // Picking a listed option always clears isCustom; a null key is reported
                        // to the caller as an empty string.
                        selected.value = it.key
                        isCustom.value = false
                        onItemChange(it.key ?: "")
                    }
                }
            }
        }
    }
}

@Composable
fun ColorOptionView(
    hasSelection: Boolean,
    selected: Boolean,
    option: OptionItem,
    modifier: Modifier = Modifier,
    customShape: Shape = CircleShape,
    selectionShape: Shape = CircleShape,
    onClick: (OptionItem) -> Unit) {

    // The comparison ignores case, so "FFFFFF" also counts as white; it compares six digits with
    // no leading hash.
    val isWhite = option.value.equals("ffffff", true)
    // Order matters: size first, then dimming, then the selection border on the outer 40dp edge,
    // then 4dp padding so the fill sits inside the ring; unselected swatches get a
    // Color.Unspecified border in place of the primary ring.
    var mod = modifier
        .size(40.dp)
        .run { if (hasSelection) this else this.alpha(0.2f) }
        .run {
            if (selected) {
                this.border(2.dp, colorResource(id = R.color.colorPrimary), shape = selectionShape)
            } else {
                this.border(2.dp, Color.Unspecified, shape = selectionShape)
            }
        }
        .padding(4.dp)

    // White swatches get a thin light gray outline inside the padding, so their edge stays
    // visible.
    if (isWhite) {
        mod = mod
            .border(1.dp, color = Color.LightGray, shape = customShape)
    }
    // A hex value that colorFromHex can't parse gives null and falls back to a transparent fill.
    mod = mod
        .background(color = ComposeColorUtil.colorFromHex(option.value) ?: Color.Transparent, shape = customShape)
        .clip(customShape)

    // Clicks are disabled, not just dimmed, when hasSelection is false.
    Box(modifier = mod.clickable(enabled = hasSelection) { onClick(option) })
}

@Composable
fun CustomColorView(modifier: Modifier = Modifier) {

    val colors = listOf("E87BB1","F25657","FCAB5C","FED362",
        "D6E696",
        "94CE91","7FD2EC","AD93C5").map { Color.fromHex(it) }
    val startAngle = -90f

    Canvas(modifier = modifier.fillMaxSize().clip(CircleShape)
        ) {
        // With eight colors each slice spans 45 degrees; starting at -90 puts slice 0 at twelve
        // o'clock, so slice 2 starts at 0 degrees, three o'clock, going clockwise.
        val sweepAngle = 360f / colors.size
        colors.forEachIndexed { index, color ->
            drawArc(
                color = color,
                startAngle = startAngle + index * sweepAngle,
                sweepAngle = sweepAngle,
                useCenter = true
            )
        }
    }
}
