/*
 * Maps an overlay slot into a view of the given size. The slot's width by height frame is scaled
 * to cover the view and centred, and the left/top/right/bottom box is placed with that same scale
 * and offset. The result is the box as a Rect plus the margins times the scale.
 */
package com.zalrolix.fpa.helper

import android.graphics.RectF
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import com.zalrolix.fpa.model.OverlaySlot

/**
 * 根据尺寸信息，得到对应展示的区域信息
 */
fun OverlaySlot.getRectInfo(viewSize: IntSize): Pair<Rect?, List<Float>?> {
    val viewWidth = viewSize.width
    val viewHeight = viewSize.height
    // Zero or negative sizes give (null, null), which also keeps the ratios below from dividing by
    // zero.
    if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
        return null to null
    }
    val viewRatio = viewWidth.toFloat() / viewHeight
    val slotRatio = width.toFloat() / height

    // When the view is narrower than the frame, heights match and the side overflow is split
    // evenly. Example: a 100x200 view and a 200x200 frame give scale 1, srcWidth 200 and
    // offsetLeft 50, so a slot left of 60 lands at 10.
    if (viewRatio < slotRatio) {
        val scale = viewHeight / height.toFloat()

        val slotRect = RectF(left * scale, top * scale, right * scale, bottom * scale)
        val srcWidth = slotRatio * viewHeight
        val offsetLeft = (srcWidth - viewWidth) / 2
        val rect1 = Rect(Offset(slotRect.left - offsetLeft, slotRect.top), Size(slotRect.width(), slotRect.height()))

        // Margins are only scaled and not offset, because they are relative to the slot.
        return rect1 to (margins?.map { it * scale })
    } else {
        val scale = viewWidth / width.toFloat()
        val slotRect = RectF(left * scale, top * scale, right * scale, bottom * scale)
        val srcHeight = viewWidth / slotRatio
        val offsetTop = (srcHeight - viewHeight) / 2
        val rect1 = Rect(Offset(slotRect.left, slotRect.top - offsetTop), Size(slotRect.width(), slotRect.height()))

        return rect1 to (margins?.map { it * scale })
    }
}
