/*
 * Sets up a full-screen zoomable image by remembering a coroutine scope, two Animatables, and
 * mutable state for zoom scale, offset, bounds, image size and hint visibility. It then passes all
 * of them, with the path, dismiss callback and screen scale, to ZoomableImageContent inside
 * FPATheme and invokes the value that call returns.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize

import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.common.theme.FPATheme

@Composable
fun ZoomableImage(imagePath: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Computed once and kept across recompositions because it is wrapped in remember.
    val uiScale = remember { ScreenUtil.getScreenScale(context) }
    val coroutineScope = rememberCoroutineScope()
    // Both Animatables start at the same identity values as zoomScale and maxOffset, and the
    // gesture and reset code snap them to the live state before animating.
    val zoomScaleAnimatable = remember { Animatable(1f) }
    val offsetAnimatable = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val zoomScale = remember { mutableFloatStateOf(1f) }
    val maxOffset = remember { mutableStateOf(Offset.Zero) }
    val bounds = remember { mutableStateOf(IntSize.Zero) }
    val imageSize = remember { mutableStateOf(IntSize.Zero) }
    val showZoomHint = remember { mutableStateOf(true) }
    FPATheme {
        ZoomableImageContent(
            bounds, coroutineScope, zoomScaleAnimatable, offsetAnimatable, imagePath,
            onDismiss, uiScale, imageSize, zoomScale, maxOffset, showZoomHint
        )()
    }
}
