/*
 * Shows a category disclaimer either as a grid item, where the text must be non-null, or as HTML
 * body text inside animated content.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R

/**
 * Content composable for a disclaimer item in [LazyGridItemScope].
 */
@Composable
internal fun LazyGridItemScope.CategoryDisclaimerContent(
    disclaimerText: String?
) {
    // The !! throws NullPointerException when disclaimerText is null, so this item should only be
    // emitted when a disclaimer exists.
    DisclaimerView(
        disclaimer = disclaimerText!!
    )
}

/**
 * HTML text displayed within the animated content area.
 */
@Composable
internal fun AnimatedVisibilityScope.CategoryDisclaimer(
    disclaimerText: String
) {
    // fromHtml turns the markup into styled spans, and the 8dp top padding separates the text from
    // the content above it.
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = AnnotatedString.fromHtml(disclaimerText),
        color = colorResource(R.color.text_colors_primary_black),
        style = MaterialTheme.typography.bodyMedium
    )
}
