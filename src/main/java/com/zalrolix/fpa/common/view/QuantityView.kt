/*
 * Shows a minus button, the current count and a plus button, updating local state and then
 * reporting the new count to onQuantityChanged. The count lives only in this composable: it starts
 * at min and goes back to min whenever value changes, so callers set the start through min and
 * force a reset by passing a new value.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R

@Composable
fun QuantityView(
    value: Any?=null,
    min: Int,
    max: Int = 99,
    enabled: Boolean = true,
    onQuantityChanged: (qty: Int) -> Unit
) {
    // value serves only as the remember key; e.g. after taps raise count to 5, passing a different
    // value resets it to min.
    var count: Int by remember(value) {
        mutableStateOf(min)
    }
    // Minus is enabled while count exceeds 1; e.g. from 2, one tap gives 1 and then disables it.
    val minEnabled = enabled && count > 1
    // Plus is enabled while count is below max; with the default max of 99, a tap at 98 gives 99
    // and disables it.
    val maxEnabled = enabled && count < max
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.cart_quantity_minus_icon),
            modifier = Modifier.size(28.dp).clip(CircleShape)
                .alpha(if (minEnabled) 1f else 0.25f)
                .clickable(
                    enabled = minEnabled,
                    onClick = {
                        count -= 1
                        onQuantityChanged(count)
                    }),
            contentDescription = "Minus",
            tint = MaterialTheme.colorScheme.primary
        )
        Text(
            text = "$count",
            modifier = Modifier.width(40.dp),
            textAlign = TextAlign.Center
        )
        Icon(
            painter = painterResource(R.drawable.cart_quantity_add_icon),
            modifier = Modifier.size(28.dp).clip(CircleShape)
                .alpha(if (maxEnabled) 1f else 0.5f)
                .clickable(
                    enabled = maxEnabled,
                    onClick = {
                        count = (count + 1).coerceAtMost(max)
                        onQuantityChanged(count)
                    }),
            contentDescription = "Add",
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
