/*
 * Renders a design into a fixed-size bitmap and shows it as a static image, falling back to the
 * live view until the capture exists. The Dp sizes become pixels, which drive the size parameters,
 * then the UI state, then a single remembered design view. An effect initialises that view, waits
 * for its editing flag, and stores the captured bitmap in state, which swaps the view for an
 * Image.
 */
package com.zalrolix.fpa.composeview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.calInitSizeParam
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

@Composable
fun UcdDesignViewToBitmap(
    ucdData: UCDFullData,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    showFrame: Boolean = false,
    showShadow: Boolean = false,
    isPreview: Boolean = true,
    onPhotoEvent: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    onTextEvent: (TextObject) -> Unit = {},
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val widthPx = with(density) { width.roundToPx() }
    val heightPx = with(density) { height.roundToPx() }
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // Recomputed only when one of these keys changes; the pixel height is passed before the pixel
    // width.
    val param = remember(height, ucdData, width, isPreview, showShadow) {
        calInitSizeParam(ucdData, heightPx.toFloat(), widthPx.toFloat(), true, isPreview, !showShadow)
    }
    val state = remember(param.clientScale, showFrame) {
        UCDViewModelUIState(clientScale = param.clientScale)
    }
    // Created once with no keys, so later argument changes reach it only through initView in the
    // effect and the AndroidView update block.
    val view = remember {
        UCDDesignView(
            context,
            state,
            ucdData,
            photoGestureChange = onPhotoEvent,
            textClick = onTextEvent
        ).apply {
            setPreViewStatus(true, !showShadow)
        }
    }
    LaunchedEffect(view, param) {
        // Skipping zero sizes matters because Bitmap.createBitmap rejects a width or height of 0.
        if (widthPx > 0 && heightPx > 0) {
            view.initView(state, ucdData, param)
            // Give the view up to 5 seconds to finish loading before capturing it
            withTimeoutOrNull(5000) {
                // Polls every 200 ms; if the flag never turns true, the timeout returns null and
                // the capture still runs.
                while (!view.isPhotoEditing) {
                    delay(200)
                }
            }
            bitmapState.value = view.toBitmap(widthPx, heightPx)
        }
    }
    val bitmapImage = bitmapState.value
    if (bitmapImage != null) {
        Image(
            bitmap = bitmapImage.asImageBitmap(),
            contentDescription = "",
            modifier = modifier
        )
    } else {
        // The same view instance shown here is also the one measured and drawn by toBitmap.
        AndroidView(
            factory = { view },
            modifier = modifier,
            update = { it.initView(state, ucdData, param) }
        )
    }
}

/**
 * Forces an exact measure and a layout at the origin so the view can be drawn at the given pixel
 * size even without being attached to a window.
 */
private fun View.toBitmap(width: Int, height: Int): Bitmap {
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, width, height)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}
