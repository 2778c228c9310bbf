/*
 * Draws a horizontal row of size options, each with a quantity, in one of two layouts.
 * SizeSelectionWithQty picks the layout from individualQty: SizeSelectionSection hands each option
 * to SizeSelectionCard, while SizeSelectionIndividualQty builds its own selectable columns with a
 * QtySelector under each. The caller owns the quantities map, keyed by option key. These
 * composables only read from that map and report changes through callbacks, so the caller must
 * write changes back into the map for them to persist. The individual layout also keeps the
 * selected key as local state, and QtySelector keeps a local count.
 */
package com.zalrolix.ucd.fragment.view.composeView

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.zalrolix.ucd.view.mduucd.SizeSelectionCard

/**
 * Routes to one of the two layouts. enabled and onQuantityChange are passed only to the individual
 * variant, and in both branches onSelect receives each (key, new quantity) change.
 */
@Composable
fun SizeSelectionWithQty(
    sizeOptions: List<OptionItem>,
    quantities: Map<String, Int>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    individualQty: Boolean = false,
    onSelect: (String, Int) -> Unit = { _, _ -> },
    onQuantityChange: (String) -> Unit = { }
) {

    if (individualQty) {
        SizeSelectionIndividualQty(sizeOptions, quantities, modifier, enabled, onSelect, onQuantityChange)
    } else {
        SizeSelectionSection(sizeOptions, quantities, modifier, onSelect)
    }
}

@Composable
fun SizeSelectionSection(
    sizeOptions: List<OptionItem>,
    quantities: Map<String, Int>,
    modifier: Modifier = Modifier,
    onQuantityChanged: (String, Int) -> Unit
) {
    // With no options nothing is composed, not even the padded row.
    if (sizeOptions.isEmpty()) return // Или показать пустое состояние

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card gets weight(1f), so all options share the row width equally regardless of
        // caption length.
        sizeOptions.forEach { sizeOption ->
            val title = sizeOption.caption ?: ""
            val price = sizeOption.price ?: ""
            // A key missing from the map shows as zero; for example, with quantities {"M" to 2},
            // an option keyed "L" shows 0.
            val quantity = quantities[sizeOption.key] ?: 0

            // The card reports only the new number, so this lambda adds the option key. A null key
            // is reported as "", so several null-key options would all report under the same key.
            SizeSelectionCard(
                title = title,
                price = price,
                quantity = quantity,
                modifier = Modifier.weight(1f),
                onQuantityChanged = { newQuantity ->
                    onQuantityChanged(sizeOption.key ?: "", newQuantity)
                }
            )

        }
    }
}

@Composable
fun SizeSelectionIndividualQty(
    sizeOptions: List<OptionItem>,
    quantities: Map<String, Int>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onSelect: (String, Int) -> Unit = { _, _ -> },
    onQuantityChange: (String) -> Unit = { }
) {
    // Returning here also guarantees that sizeOptions.first() below cannot throw on an empty list.
    if (sizeOptions.isEmpty()) return // Или показать пустое состояние

    // Remembered without keys, so the selection survives recomposition but is not reset if
    // sizeOptions changes. If the first key is null, it never equals any column's non-null key, so
    // no column starts highlighted.
    var selectedOption by remember { mutableStateOf(sizeOptions.first().key) }

    Row(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        for (sizeOption in sizeOptions) {
            val title = sizeOption.caption ?: ""
            val price = sizeOption.price ?: ""
            // This normalised key is used for the selection check, the map lookup and both
            // callbacks.
            val key = sizeOption.key ?: ""

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The selected column gets the border and a faint primary tint, and the others get
                // no background colour.
                val isSelected = selectedOption == key
                // Верхний блок: тап — это ВЫБОР размера
                Column(modifier = Modifier
                    .fillMaxWidth(1F)
                    .border(isSelected)
                    .background(color = if(isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.075F) else Color.Unspecified)
                    .debounceClick {
                        // Selecting a size reports only the key, not a quantity; the column's
                        // quantity is changed only through the QtySelector below.
                        selectedOption = key
                        onQuantityChange(key)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // Auto-sizing steps the title between 12 and 16 sp to fit within two lines.
                    BasicText(
                        text = title,
                        modifier = Modifier.padding(
                            start = 8.dp,
                            end = 8.dp,
                            top = 10.dp
                        ),
                        style = TextStyle(
                            color = colorResource(R.color.color_34),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        maxLines = 2,
                        autoSize = TextAutoSize.StepBased(minFontSize = 12.sp, maxFontSize = 16.sp)
                    )

                    Text(
                        text = price,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color.Gray
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }

                // Нижний блок: тап — ТОЛЬКО по кнопке, слегка с отступом
                if ( enabled ) {
                    Spacer(modifier = Modifier.height(15.dp))
                    // Read fresh on each recomposition, so a caller update to the map flows into
                    // QtySelector's quantity parameter.
                    val quantity = quantities[key] ?: 0

                    // When enabled is false, the whole quantity block including its spacer is
                    // skipped and the column shows only title and price. A quantity change also
                    // makes this column the selected one before the new value is reported through
                    // onSelect.
                    QtySelector(
                        quantity = quantity,
                        modifier = Modifier
                            .background(
                                color = Color(0xFFEFEFEF),
                                shape = RoundedCornerShape(5.dp)
                            ),
                        onQuantityChange = { it ->
                            selectedOption = key
                            onSelect(key, it)
                        }
                    )
                }
            }
        }
    }
}

/**
 * A minus/count/plus stepper clamped to [minQuantity, maxQuantity]. The callback is optional, so
 * with null the count still changes locally without reporting anything.
 */
@Composable
fun QtySelector(
    quantity: Int,
    minQuantity: Int = 0,
    maxQuantity: Int = 99,
    modifier: Modifier = Modifier,
    onQuantityChange: ((Int) -> Unit)? = null,
) {
    // This is a local copy that is re-created whenever the caller passes a different quantity.
    // Between such changes the display follows taps immediately, even if the caller never stores
    // the reported value.
    var currentQuantity by remember(quantity) { mutableStateOf(quantity) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Minus Button
        Box(
            modifier = Modifier
                .padding(start = 5.dp)
                .fillMaxHeight()
                .aspectRatio(1f)
                .debounceClick {
                    // At the minimum the tap does nothing and no callback fires; for example, with
                    // quantity 0 and minQuantity 0, a tap leaves 0. Otherwise the callback gets
                    // the already decremented value.
                    if (currentQuantity > minQuantity) {
                        currentQuantity--
                        onQuantityChange?.invoke(currentQuantity)
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_minus_quantity),
                contentDescription = "Decrease quantity",
                modifier = Modifier.size(20.dp),
                tint = colorResource(R.color.color_34)
            )
        }


        // Quantity Display
        Text(
            text = "$currentQuantity",
            modifier = Modifier.padding(horizontal = 2.dp).weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(R.color.color_34),
            textAlign = TextAlign.Center
        )

        // Plus Button
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(end = 5.dp)
                .aspectRatio(1f)
                .clickable(
                onClick = {
                    if (currentQuantity < maxQuantity) {
                        // Mirrors the minus guard. From 98 a tap gives 99 and reports 99, and a
                        // further tap at maxQuantity 99 is ignored. This button uses clickable
                        // directly rather than debounceClick.
                        currentQuantity++
                        onQuantityChange?.invoke(currentQuantity)
                    }
                }
            ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_plus_quantity),
                contentDescription = "Increase quantity",
                modifier = Modifier.size(20.dp),
                tint = colorResource(R.color.color_34)
            )
        }
    }
}
