/*
 * Shows a labelled text input in a 45dp bordered row and reports every edit to the caller. It
 * keeps its own copy of the text and a flag that tells whether the length has reached minLength;
 * the flag sets the border colour, red once reached and light gray before.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.border
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.CustomTextField
import com.zalrolix.fpie.R

@Composable
fun ComposeTextFieldWithError(text: String?,
                              title: String,
                              minLength: Int,
                              onValueChange: (String) -> Unit) {
    // Remember has no key, so only the first text passed in is used; later changes to the
    // parameter do not reset the field.
    var value by remember { mutableStateOf(text ?: "") }
    // Null text counts as length 0. With minLength 3, "ab" gives false and a gray border, and
    // "abc" gives true and red; a minLength of 0 or less gives true even for empty text.
    var lengthReached by remember { mutableStateOf((text?.length ?: 0)>=minLength) }

    val modifier = Modifier
        .fillMaxWidth()
        .height(45.dp)
        .border(
            BorderStroke(1.dp * 1.5f, if (lengthReached) Color.Red else Color.LightGray),
            RoundedCornerShape(6.dp)
        )
        .padding(horizontal = FPAThemeConst.horizontalPadding, vertical = 0.dp)

    // One size for both label and input, starting at 16sp.
    var fontSize by remember { mutableStateOf(16f) }

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            fontSize = fontSize.sp
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Each edit first updates the local copy so the field shows it, then recomputes the flag
        // from the new length, then passes the raw string to the caller.
        CustomTextField(
            value = value,
            modifier = Modifier.fillMaxWidth(),
            fontSize = fontSize.sp,
            textAlign = TextAlign.End,
            placeholder = stringResource(R.string.enter_text_here),
            alignment = Alignment.CenterEnd,
            onValueChange = {
                value = it
                lengthReached = value.length>=minLength
                onValueChange(it)
        })
    }
}
