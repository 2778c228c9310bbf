/*
 * Lays invisible tap areas over a network image, and each area reports its index when clicked. The
 * slot lists hold fractions of the measured box size. ImageWithButtons records the box's pixel
 * size after layout and only then multiplies each fraction by that size to place and size the
 * areas. PosterSizeGuideView only chooses which slot list to use.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.composeview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.bumptech.glide.integration.compose.GlideImage

/**
 * The values are fractions of the box size. List order sets the index passed to onItemClick, from
 * 0 to 3.
 */
val slotsSize30 = listOf(
    ButtonSlot(0.541867f, 0.0700245f, 0.4057971f, 0.8636363f),
    ButtonSlot(0.318035f, 0.1916461f, 0.3679549f, 0.7432432f),
    ButtonSlot(0.135265f, 0.3132678f, 0.3252818f, 0.6216216f),
    ButtonSlot(0.052334f, 0.5012285f, 0.2246376f, 0.4336609f)
)

val slotsOtherSize = listOf(
    ButtonSlot(0.379227f, 0.315724f, 0.567632f, 0.619164f),
    ButtonSlot(0.259259f, 0.378378f, 0.487117f, 0.556511f),
    ButtonSlot(0.13446f, 0.439803f, 0.409017f, 0.495085f),
    ButtonSlot(0.053945f, 0.593366f, 0.285024f, 0.340294f)
)

@Composable
fun ImageWithButtons(
    modifier: Modifier = Modifier,
    imageUrl: String,
    slot: List<ButtonSlot>,
    onItemClick: (Int) -> Unit
) {
    // This starts at zero, so the first composition draws only the image. The layout callback then
    // stores the real size, and the recomposition that follows adds the tap areas.
    var imageSize by remember { mutableStateOf(IntSize.Zero) }

    Box(modifier = modifier.onGloballyPositioned { coordinates ->
        imageSize = coordinates.size
    }) {
        // 底层：使用 Glide 加载网络图片
        GlideImage(
            model = imageUrl,
            contentDescription = null
        )

        // 当图片尺寸计算完成后，渲染点击按钮
        if (imageSize != IntSize.Zero) {
            slot.forEachIndexed { index, slot ->
                // 将比例转换为 dp 大小
                val density = LocalDensity.current
                // For example, a width fraction of 0.5 on an 800px box gives 400px, which is 200dp
                // at density 2.
                val widthDp = with(density) { (slot.width * imageSize.width).toDp() }
                val heightDp = with(density) { (slot.height * imageSize.height).toDp() }

                // Keyed on index and onItemClick, so each area keeps the same click lambda across
                // recompositions until either of them changes.
                val callBack = remember(index, onItemClick) { { onItemClick(index) } }

                Box(
                    modifier = Modifier
                        .offset {
                            // This is a pixel offset from the box's top-left corner, and toInt
                            // truncates it toward zero.
                            IntOffset(
                                (slot.x * imageSize.width).toInt(),
                                (slot.y * imageSize.height).toInt()
                            )
                        }
                        .size(width = widthDp, height = heightDp)
                        .clickable(onClick = callBack)
                )
            }
        }
    }
}

@Composable
fun PosterSizeGuideView(
    imageUrl: String,
    size: String?,
    modifier: Modifier = Modifier,
    onItemClick: (Int) -> Unit
) {
    ImageWithButtons(
        modifier = modifier,
        imageUrl = imageUrl,
        slot = if (size == "30") slotsSize30 else slotsOtherSize,
        onItemClick = onItemClick
    )
}
