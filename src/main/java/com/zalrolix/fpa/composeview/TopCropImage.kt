/*
 * Hosts a classic ImageView inside Compose and loads the model into it with Glide, center-cropped
 * and clipped to the composable's bounds. The factory and update lambdas are both remembered with
 * model as the key. Before each load, update clears any earlier Glide request on the view.
 */
package com.zalrolix.fpa.composeview

import android.content.Context
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

/**
 * ImageView as ImageView.ScaleType.CENTER_CROP drawing.
 */
@Composable
fun TopCropImage(
    model: Any?,
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = remember(model) {
            { context: Context ->
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
        },
        modifier = modifier
            .clipToBounds(),
        update = remember(model) {
            { imageView: ImageView ->
                Glide
                    .with(imageView.context)
                    .clear(imageView)
                // Clearing first cancels a pending load for an earlier model, so that load cannot
                // finish after this one and overwrite it.
                Glide.with(imageView.context)
                    .load(model)
                    .centerCrop()
                    .into(imageView)
            }
        }
    )
}
