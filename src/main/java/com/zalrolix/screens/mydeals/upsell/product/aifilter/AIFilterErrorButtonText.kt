/*
 * Shows the error button's label from the error state, and uses the localized try-again string
 * when buttonTitle is empty or only whitespace, drawn in the add-button colour at medium weight.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zalrolix.fpie.R

@Composable
fun RowScope.AIFilterErrorButtonText(errorState: AIFilterErrorState) {
    Text(
        text = errorState.buttonTitle.ifBlank { stringResource(R.string.ai_filter_try_again) },
        color = colorResource(R.color.ai_filter_add_btn),
        fontWeight = FontWeight.Medium
    )
}
