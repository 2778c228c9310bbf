/*
 * Shows a pager of overlay items in which each page puts a preview image inside an overlay frame
 * image. OverlayView scales every design value of an item by a single ratio, which is the screen
 * width divided by the overlay's design width.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.composeview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.calculateScreenWidth
import unnamed.OverlayInfoItem

@Composable
fun OverlayCarouselView(
    list: List<OverlayInfoItem>?,
    modifier: Modifier = Modifier,
    state: PagerState? = null,
    autoScroll: Boolean = true,
    showIndicator: Boolean = true,
    loop: Boolean = true,
) {
    // A null or empty list draws nothing, so neither the pager nor its indicator appears.
    if (list.isNullOrEmpty()) {
        return
    }

    // The page count comes from the supplied pager state when there is one, and from the list size
    // otherwise.
    ComposePager(
        pageCount = state?.pageCount ?: list.size,
        modifier = modifier,
        pagerState = state,
        showIndicator = showIndicator
    ) { index ->
        OverlayView(list[index])
    }
}

@Composable
fun OverlayView(item: OverlayInfoItem) {
    val screenWidth = calculateScreenWidth()
    // Scale factor from the overlay's design width to the screen width
    val ratio = screenWidth.value / item.overlayWidth
    // Sizes are floored at 10.dp. For example, an overlayWidth of 375 on a 750dp screen gives a
    // ratio of 2, so a preview 100 wide becomes 200dp.
    val imageMaxHeight = (item.overlayHeight.dp * ratio).coerceAtLeast(10.dp)
    val width = (item.width.dp * ratio).coerceAtLeast(10.dp)
    val height = (item.height.dp * ratio).coerceAtLeast(10.dp)
    // Offsets are scaled but not floored, so the preview keeps its position relative to the frame.
    val x = item.x.dp * ratio
    val y = item.y.dp * ratio
    Box(modifier = Modifier.fillMaxWidth()) {
        TopCropImage(
            item.previewUrl,
            modifier = Modifier
                .size(width = width, height = height)
                .offset(x = x, y = y)
        )
        // This image is drawn after the preview, so the Box paints the overlay over it at full
        // width and the scaled height.
        GlideImage(
            contentScale = ContentScale.Crop,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(imageMaxHeight),
            model = item.overlay
        )
    }
}
