/*
 * Gives its content a Material 3 theme: a light colour scheme whose primary colour is the app's
 * primary_color resource, and the default type scale with only the font family of its body, title
 * and label styles changed.
 */
package com.zalrolix.swbusiness.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import com.zalrolix.fpie.R

/**
 * The shop screens' Material theme: the app's primary colour, and its text in Source Sans Pro.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val base = Typography()
    val font = AppFont.sourceSansPro
    // Keeps each default style's size, weight and line height and changes only its family; the
    // display and headline styles are not passed and keep the default family.
    fun TextStyle.inAppFont() = copy(fontFamily = font)
    MaterialTheme(
        colorScheme = lightColorScheme(primary = colorResource(R.color.primary_color)),
        typography = Typography(
            bodyLarge = base.bodyLarge.inAppFont(),
            bodyMedium = base.bodyMedium.inAppFont(),
            bodySmall = base.bodySmall.inAppFont(),
            titleLarge = base.titleLarge.inAppFont(),
            titleMedium = base.titleMedium.inAppFont(),
            titleSmall = base.titleSmall.inAppFont(),
            labelLarge = base.labelLarge.inAppFont(),
            labelMedium = base.labelMedium.inAppFont(),
            labelSmall = base.labelSmall.inAppFont(),
        ),
        content = content,
    )
}
