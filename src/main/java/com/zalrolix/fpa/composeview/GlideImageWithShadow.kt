/*
 * Draws a Glide-loaded model centred in a padded, full-size box with a shadow. Its aspect ratio is
 * read from remembered float state, which AspectRatioListener receives along with the request
 * builder.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.composeview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.RequestBuilder
import android.graphics.drawable.Drawable

@Composable
fun GlideImageWithShadow(
    model: Any?,
    modifier: Modifier = Modifier
) {
    // Starts at 1f, so the image is laid out square until the state changes. Modifier.aspectRatio
    // requires a positive value.
    val ratio = remember { mutableFloatStateOf(1f) }
    Box(modifier = modifier.fillMaxSize().padding(6.dp), contentAlignment = Alignment.Center) {
        // The transform hands each request builder to AspectRatioListener and casts the result
        // back to RequestBuilder<Drawable>.
        GlideImage(
            model = model,
            contentDescription = null,
            modifier = Modifier.aspectRatio(ratio.floatValue).shadow(elevation = 3.dp),
            requestBuilderTransform = { AspectRatioListener(ratio, 0)(it) as RequestBuilder<Drawable> }
        )
    }
}
