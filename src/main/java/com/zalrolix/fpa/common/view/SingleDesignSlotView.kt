/*
 * Shows an image loaded with Glide and lays a design preview over a rectangular slot of it, with
 * the slot given as fractions of the image size. The image's laid-out size is stored in two
 * states; the preview stays hidden until both are known and then gets offset and scaled to fit the
 * slot while keeping the design's aspect ratio.
 */
package com.zalrolix.fpa.common.view

import android.graphics.RectF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.ComposeUcdDesignPreView
import com.zalrolix.ucd.view.getUcdPreviewSizeRatio
import kotlin.math.roundToInt

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun SingleDesignSlotView(
    model: Any?,
    data: UCDFullData?,
    ratio: Float,
    slot: RectF? = RectF(0.2f, 0.2f, 0.8f, 0.8f),
    containerWidth: Float? = null,
    modifier: Modifier,
    onPhotoClick: ((PhotoObject, Boolean) -> Unit)? = { _, _ -> },
    onTextClick: ((TextObject) -> Unit)? = {}
) {
    // Keyed on model, so a new image resets both sizes to 0 and hides the preview until the new
    // image has been measured.
    val sourceHeight = remember(model) { mutableStateOf(0) }
    val sourceWidth = remember(model) { mutableStateOf(0) }

    val previewData = if (data == null || sourceHeight.value == 0 || sourceWidth.value == 0) {
        null
    } else {
        data
    }

    Box {
        Box(modifier = Modifier.offset {
            // move the design to the slot's top-left corner inside the image
            IntOffset(
                (slot!!.left * sourceWidth.value).roundToInt(),
                (slot.top * sourceHeight.value).roundToInt()
            )
        }) {
            previewData?.let {
                // Falls back to the caller's ratio when no design ratio is found; it is remembered
                // per model only.
                val previewRatio = remember(model) {
                    getUcdPreviewSizeRatio(it) ?: ratio
                }
                val w: Dp
                val h: Dp
                // previewRatio is width over height, since h = w / previewRatio. E.g. ratio 1 and
                // previewRatio 1.5 picks this branch: the width fills the slot and the height is
                // derived from it.
                if (ratio < previewRatio) {
                    //slot is ratio is narrower than design
                    w = ComposeSizeUtil.getPxFloat(
                        slot!!.width() * sourceWidth.value
                    )
                    h = w / previewRatio
                } else {
                    h = ComposeSizeUtil.getPxFloat(
                        slot!!.height() * sourceHeight.value
                    )
                    w = h * previewRatio
                }
                ComposeUcdDesignPreView(
                    ucdData = it,
                    width = w,
                    height = h,
                    onPhotoChange = onPhotoClick ?: { _, _ -> },
                    onTextChange = onTextClick ?: {}
                )
            }
        }
        // As the later child of the Box, the image is drawn above the preview.
        GlideImage(
            model,
            contentDescription = "",
            modifier = modifier.onGloballyPositioned { coordinates ->
                // remember the laid-out image size so the slot can be positioned on it
                sourceWidth.value = containerWidth?.roundToInt() ?: coordinates.size.width
                sourceHeight.value = coordinates.size.height
            }
        )
    }
}
