/*
 * Builds a light Material 3 colour scheme and provides it to the content through MaterialTheme.
 */
package com.zalrolix.fpa.common.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.zalrolix.fpie.R

@Composable
fun FPATheme(content: @Composable () -> Unit) {
    // Primary and secondary are read from colour resources during composition. The other listed
    // roles are fixed colours, and any role not listed keeps the lightColorScheme default.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colorResource(id = R.color.primary_color),
            onPrimary = Color.White,
            inversePrimary = Color.White,
            secondary = colorResource(id = R.color.accent_color),
            onSecondary = Color.White,
            background = Color.White,
            surface = Color.White,
            onSurface = Color.Black,
            error = Color.Red,
            onError = Color.White,
            outlineVariant = Color(0xFFEFEFEF)
        ),
        content = content
    )
}
