/*
 * Renders a card body with a bold title that shrinks to fit, a subtitle and a quantity selector
 * below them. The class keeps no state of its own. The quantity shown and the change callback come
 * from the constructor and are handed to QtySelector as they are. Content is an extension on
 * ColumnScope, so it can only be called from inside a Column's content block.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.ucd.fragment.view.composeView.QtySelector

internal class SizeSelectionCardContent(
    val title: String,
    val subtitle: String,
    val quantity: Int,
    val onQuantityChange: (Int) -> Unit
) {
    @Composable
    fun ColumnScope.Content(){
        Column(modifier = Modifier.fillMaxWidth()) {
            // Step-based auto-size picks a font size between 10sp and 18sp so the title fits in at
            // most two lines. The line height stays fixed at 20sp whatever size is chosen.
            BasicText(
                text = title,
                modifier = Modifier.padding(top = 10.dp),
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Start
                ),
                maxLines = 2,
                autoSize = TextAutoSize.StepBased(10.sp, 18.sp)
            )
            Text(
                text = subtitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // A 5dp gap separates the subtitle from the selector.
            Spacer(modifier = Modifier.height(5.dp))
            // The selector gets a light grey background. The quantity and callback pass through
            // unchanged, so any change reaches the caller only through onQuantityChange.
            QtySelector(
                quantity = quantity,
                modifier = Modifier.background(Color(0xFFE9E9E9)),
                onQuantityChange = onQuantityChange,
            )
        }
    }
}
