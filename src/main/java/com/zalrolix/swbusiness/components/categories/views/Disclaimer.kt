/*
 * Renders a disclaimer string as gray text, padded more vertically than horizontally, with its
 * spacing and font size taken from dimension resources.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R

@Composable
fun DisclaimerView(
    modifier: Modifier = Modifier,
    disclaimer: String
) {
    // The font size reuses the number behind dp_14 as sp, so a 14dp resource gives 14sp, which
    // then follows the user's font scale.
    Text(
        modifier = modifier.padding(
            horizontal = dimensionResource(R.dimen.dp_15),
            vertical = dimensionResource(R.dimen.dp_25)
        ),
        text = disclaimer,
        color = Color(0xFF646565),
        fontSize = dimensionResource(R.dimen.dp_14).value.sp,
        lineHeight = 16.sp,
    )
}
