/*
 * Renders a pager of upgrade images in which each page stacks a scaled design area, the base
 * photo, and optional promo-burst and icon overlays. ImageCarouselDesignView passes the page count
 * to ComposePager and builds each page with ImageCarouselItemView. The item view measures its own
 * width first. It then scales the image's design rectangle to that width, pads it by the mat
 * border, and warps the drawn design with a corner matrix.
 */
package com.zalrolix.fpa.composeview

import android.graphics.Matrix
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntRect
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.helper.ComposePCUUtil
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fpa.model.UpgradeImage
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.ComposeUcdDesignPreView

@Composable
fun ImageCarouselDesignView(
    images: List<UpgradeImage>?,
    design: UCDFullData?,
    modifier: Modifier = Modifier,
    withBorder: Boolean = false,
    backgroundColor: Color = Color.White,
    pagerState: PagerState? = null,
    enableIndicator: Boolean = true,
    enableTitle: Boolean = true,
    enableOnTap: Boolean = true
) {
    // A null or empty list renders nothing, so ComposePager is never given a page count of zero.
    images?.takeIf {
        it.isNotEmpty()
    }?.let {
        // Each page is looked up with getOrNull, so an index outside the list produces an empty
        // page rather than an exception.
        ComposePager(
            pageCount = it.size,
            modifier = modifier,
            pagerState = pagerState,
            enableIndicator = enableIndicator,
            enableTitle = enableTitle,
            enableOnTap = enableOnTap
        ) { index ->
            it.getOrNull(index)?.let { image ->
                ImageCarouselItemView(image, design, withBorder, backgroundColor)
            }
        }
    }
}

/**
 * Draws one page as layered Box children, where later children draw above earlier ones. The photo
 * therefore covers the design area, and the promo burst and icon sit on top of the photo.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ImageCarouselItemView(
    upgradeImage: UpgradeImage,
    designData: UCDFullData?,
    withBorder: Boolean,
    backgroundColor: Color
) {
    // Starts at zero, so the first composition skips the design area. Once layout reports the real
    // size, the state change recomposes the page and the design area is drawn.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                containerSize = coordinates.size
            }
    ) {
        // A missing width or height becomes 0, which fails the check below and leaves only the
        // photo and overlays.
        val designWidth = upgradeImage.width ?: 0
        val designHeight = upgradeImage.height ?: 0

        if (designData != null && designWidth > 0 && designHeight > 0 && containerSize.width > 0) {
            // The rectangle is given in image pixels, so width over image width maps it onto the
            // displayed photo. For example, a 2160-wide image in a 1080-wide box gives 0.5, and a
            // left edge at 200 lands at 100.
            val scale = containerSize.width.toFloat() / designWidth
            val scaledRect =
                Rect(
                    left = upgradeImage.left * scale,
                    top = upgradeImage.top * scale,
                    right = upgradeImage.right * scale,
                    bottom = upgradeImage.bottom * scale
                ).roundToIntRect()

            // Without a border, or when matBorder is null, the factor is 1, so the design fills
            // the full scaled width with zero padding.
            val borderSize = upgradeImage.matBorder.takeIf { withBorder } ?: 1.0f
            // A factor of 0.8 on a rect 400 wide gives 0.8 of that width. The height margin
            // follows the rect's height-to-width ratio.
            val xLeftMargin = ComposeSizeUtil.getPxInt(scaledRect.width) * borderSize
            val yLeftMargin = xLeftMargin * (scaledRect.height.toFloat() / scaledRect.width)
            // Center the design area inside the scaled rectangle
            val horizontalPadding =
                ((ComposeSizeUtil.getPxInt(scaledRect.width) - xLeftMargin) / 2).coerceAtLeast(0.dp)
            // Each side gets half of the leftover space, so a factor of 0.8 leaves 10% of the
            // width on each side. Coercion keeps padding from going negative when the factor
            // exceeds 1.
            val verticalPadding =
                ((ComposeSizeUtil.getPxInt(scaledRect.height) - yLeftMargin) / 2).coerceAtLeast(0.dp)
            // Margins are scaled like the rectangle, so the corner matrix is built in displayed
            // coordinates.
            var margins = upgradeImage.margins?.let { margins ->
                margins.map { margin ->  margin * scale }
            }

            // The same matrix both warps the drawn content and is passed to the preview as
            // areaCorner.
            val corners: Matrix =
                ComposePCUUtil.buildCornerMatrix(margins, scaledRect.width, scaledRect.height)
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .offset(
                        x = ComposeSizeUtil.getPxInt(scaledRect.left),
                        y = ComposeSizeUtil.getPxInt(scaledRect.top)
                    )
                    .background(backgroundColor)
                    .padding(
                        horizontal = horizontalPadding,
                        vertical = verticalPadding
                    ).drawWithContent {
                        // Draw the content transformed by the corner matrix
                        drawIntoCanvas { canvas ->
                            canvas.save()
                            // Save and restore bracket the concat, so the transform touches only
                            // this box's content. It changes drawing only, not layout or touch
                            // positions.
                            canvas.nativeCanvas.concat(corners)
                            drawContent()
                            canvas.restore()
                        }
                    },
                contentAlignment = Alignment.TopCenter
            ) {
                designData.let {
                    // The preview is sized by the border-reduced width and height.
                    ComposeUcdDesignPreView(it, xLeftMargin, yLeftMargin, isPreview = false, areaCorner = corners)
                }
            }
        }

        // Cropped to the full width, with no fixed height set here.
        GlideImage(
            model = upgradeImage.link,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )

        // Shown only for a non-empty link, it takes a quarter of the box in each dimension at the
        // top end corner.
        upgradeImage.promoBurst?.takeIf {
            it.isNotEmpty()
        }?.let { promoBurst ->
            GlideImage(
                model = promoBurst,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.25f)
                    .align(Alignment.TopEnd)
            )
        }

        // Placed at the same corner, inset by 10 dp and sized to 31% of the width.
        upgradeImage.icon?.takeIf {
            it.isNotEmpty()
        }?.let { icon ->
            GlideImage(
                model = icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 10.dp, end = 10.dp)
                    .fillMaxWidth(0.31f)
                    .align(Alignment.TopEnd)
            )
        }
    }
}
