/*
 * Draws one tile of a selectable attribute grid. The tile is a colored swatch when the attribute
 * type is "Color"; otherwise it shows an optional sample image, a caption and a secondary line.
 * Tapping the tile writes the attribute's valueId into selectedState, and the border modifier is
 * told whether that state equals this tile's valueId. Tiles whose valueId is missing from
 * selectedValues are drawn at 20% opacity but can still be clicked. In the non-color layout, the
 * caption's font size comes from the given TextSizeCoordinator, which also receives that caption's
 * layout results.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.fpa.composeview.border
import com.zalrolix.ucd.view.fromHex
import com.zalrolix.ucd.view.isLightColor
import com.pelvobex.lib.network.responses.product.AttributeValue

/**
 * selectedState is both read, to decide the border, and written, on click. selectedValues only
 * decides dimming. A null attribute still renders, with empty captions, and a click then sets the
 * state to null.
 */
internal class DesignSheetItemContent(val selectedState: MutableState<String?>, val attribute: AttributeValue?, val selectedValues: List<String?>, val textSizeCoordinator: TextSizeCoordinator) {
    /**
     * As an operator invoke, the instance can be called like a composable function from inside a
     * lazy grid item.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(SheetItem: LazyGridItemScope) {
        // The aspect ratio is width over height, so a cell 118dp wide becomes 100dp tall.
        Box(
            modifier = Modifier
                .aspectRatio(1.18f)
                .background(Color(0xFFF7F7F7))
                .border(selectedState.value == attribute?.valueId)
                .clickable {
                    selectedState.value = attribute?.valueId
                },
            contentAlignment = Alignment.Center
        ) {
            // Matching the exact string "Color" smart-casts attribute to non-null for this whole
            // branch, which is why the inner code reads its fields without safe calls.
            if (attribute?.type == "Color") {
                // Padding comes before the clip, so a 2dp ring of the outer light background stays
                // around the rounded swatch. The alpha is applied last and dims the swatch
                // together with its text.
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.fromHex(attribute.typeValue ?: ""))
                        .align(Alignment.Center)
                        .fillMaxSize()
                        .let { if (!(selectedValues.contains(attribute.valueId))) { it.alpha(0.2f) } else { it } },
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The text color is picked from the swatch's own hex value, so the caption
                        // contrasts with the color behind it.
                        val textColor = if (Color.isLightColor(attribute.typeValue)) Color.Black else Color.White
                        Text(
                            text = attribute.caption ?: "",
                            color = textColor,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 12.sp
                        )
                        // The second line appears only for a non-null, non-empty value, so
                        // single-caption swatches keep one centered line.
                        if (attribute.filterSelectionValue?.isNotEmpty() == true) {
                            Text(
                                text = attribute.filterSelectionValue ?: "",
                                color = textColor,
                                fontSize = 9.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 11.sp
                            )
                        }
                    }
                }
            } else {
                // Putting the alpha on the Column dims the image and both text lines together for
                // values not in selectedValues.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .alpha(if (selectedValues.contains(attribute?.valueId)) 1.0f else 0.2f),
                    verticalArrangement = Arrangement.SpaceAround,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The image is loaded only when optionSample is non-null and non-empty, and it
                    // takes up to 60% of the column's height.
                    attribute?.optionSample.takeIf { !it.isNullOrEmpty() }?.let {
                        GlideImage(
                            model = attribute?.optionSample,
                            contentDescription = null,
                            modifier = Modifier.fillMaxHeight(0.6f),
                            contentScale = ContentScale.Fit
                        )
                    }
                    // Each layout result goes to the coordinator through onTextLayout, and the
                    // font size is read back from it, so the coordinator can change the size used
                    // for the one-line caption.
                    Text(
                        text = attribute?.caption ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = textSizeCoordinator.textSize,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        onTextLayout = textSizeCoordinator::onTextLayout
                    )
                    // This value is parsed as HTML, so markup in it is rendered as styled text.
                    // Auto-size steps between 8sp and 16sp to fit it on one line.
                    attribute?.filterSelectionValue.takeIf { !it.isNullOrEmpty() }?.let {
                        Text(
                            text = AnnotatedString.fromHtml(attribute?.filterSelectionValue ?: ""),
                            autoSize = TextAutoSize.StepBased(8.sp, 16.sp),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
