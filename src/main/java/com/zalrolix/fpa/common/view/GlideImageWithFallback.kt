package com.zalrolix.fpa.common.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder

/*
    This function is responsible for loading an image (Drawable resource or url path or bitmap) with error fallback
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GlideImageWithLoading(
    model: Any?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    scale: ContentScale = ContentScale.Fit
) {
    // Placeholder shown while the image is loading
    val placeholder = placeholder { Box(modifier = modifier) }

    // While loading, an empty Box with the caller's modifier holds the layout space. On failure,
    // an unsized empty Box is shown.
    GlideImage(
        model = model,
        contentDescription = null,
        modifier = modifier,
        alignment = alignment,
        contentScale = scale,
        loading = placeholder,
        failure = placeholder { Box(modifier = Modifier) }
    )
}
