/*
 * Renders a titled, horizontally scrolling row of color options and reports taps to the caller.
 * The highlighted item is held in local state seeded from value and reset whenever value changes.
 * Taps only call onItemChange, so the highlight moves only after the caller passes the new key
 * back in as value. Options whose qty is exactly 0 get an overlay with a gray line and their
 * caption.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ColorOptionListV2(
    modifier: Modifier = Modifier, title: String, value: String?, list: List<OptionItem>,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    onItemChange: ((String?) -> Unit)
) {

    // Compared with each item's key by equality, so a null value highlights any item whose key is
    // also null. remember keeps it across recompositions, and nothing in this function sets it on
    // tap.
    val selected = remember { mutableStateOf(value) }

    // Keep the local selection in sync with the value passed in by the caller
    LaunchedEffect(value) {
        selected.value = value
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(), verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty title draws no text, but the padded row and the 10dp spacer below it are
            // still laid out.
            if (title.isNotEmpty()) {
                Text(title)
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {

            // Centered inside the full-width Box, so a short list sits in the middle while a
            // longer one scrolls sideways.
            LazyRow(modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 15.dp)
                .wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp), content = {
                    items(list.size) { index ->
                        Box(modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight(), content = {

                            ColorOptionView(
                                hasSelection = true,
                                option = list[index],
                                selected = (list[index].key == selected.value)
                            ) {
                                // Reports the tapped item's key, which may be null; the local
                                // selection stays as it is until the caller changes value.
                                onItemChange.invoke(list[index].key)
                            }
                            if (list[index].qty == 0) {
                                // A null qty fails the check above, so only an explicit 0 (the
                                // OptionItem default) gets this overlay. The Column is centered
                                // over the option view inside the same Box.
                                Column(
                                    modifier = Modifier.align(Alignment.Center),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {


                                    // Draws a 40dp gray line from x = 10dp to x = 50dp at y =
                                    // 50dp, converted to pixels with the current density; at
                                    // density 2 that is 20px to 100px at y = 100px.
                                    Canvas(modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.Start)
                                        .padding(horizontal = 0.dp, vertical = 0.dp), onDraw = {

                                        val qty = list[index].qty
                                        if (qty != null && qty > 0) return@Canvas

                                        val leftX = 10.dp.toPx()
                                        val rightX = 50.dp.toPx()
                                        val btnY = 50.dp.toPx()
                                        drawLine(
                                            color = Color.Gray,
                                            start = Offset(leftX, btnY),
                                            end = Offset(rightX, btnY),
                                            strokeWidth = 1.0.dp.toPx()
                                        )
                                    })
                                    // Places the caption below the y = 50dp at which the line is
                                    // drawn.
                                    Spacer(modifier = Modifier.height(50.dp))
                                    // A null caption is shown as empty text.
                                    Text(
                                        list[index].caption ?: "",
                                        modifier = Modifier
                                            .align(Alignment.CenterHorizontally)
                                            .wrapContentSize(),
                                        textAlign = TextAlign.Center
                                    )

                                }

                            }
                        })
                    }

                })
        }
    }
}
