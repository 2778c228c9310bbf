/*
 * Renders one page of a Compose pager whose raw page index can exceed the product count, so each
 * page is mapped back onto the fragment's product list by modulo. Every composition writes the
 * current page's ids onto the fragment and hands this page's image URL, with the shared
 * aspect-ratio and loaded states, to fragment.loadPage. The page is scaled by offset and faded by
 * its distance from the current page, and a click is passed to fragment.onPageClicked. The image
 * area appears only once aspectRatioState is positive, and its picture only once loadedState is
 * true.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.ucd.model.categorys.ProductInfo
import com.zalrolix.ucd.model.categorys.ScaleInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.math.absoluteValue

/**
 * One instance is called through invoke for each page, so all pages read and write the same
 * aspectRatioState and loadedState.
 */
class ImageCarouselPageContent(
    private val count: Int,
    private val fragment: MDCarouselFragment,
    private val pagerState: PagerState,
    private val scaleInfo: ScaleInfo,
    private val width: Float,
    private val offset: Float,
    private val coroutineScope: CoroutineScope,
    private val aspectRatioState: MutableState<Float>,
    private val loadedState: MutableState<Boolean>,
    private val configuration: Configuration,
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(pagerScope: PagerScope, pageInfo: Int) {
        // Maps the raw pager index onto the list: with count 3, page 7 gives product 1. A count of
        // zero makes this throw ArithmeticException.
        val pageIndex: Int = pageInfo % count
        val products = fragment.getResponse().list
        // Throws if the list holds fewer than count items; a null entry leaves productInfo null
        // and the page without image, color or caption.
        val productInfo: ProductInfo? = products[pageIndex]
        // Reads the current page, not this one, so every page composed in a pass writes the same
        // designId and productId.
        fragment.designId = products[pagerState.currentPage % count]?.designId
        fragment.productId = products[pagerState.currentPage % count]?.productId
        // Overlay image first, then the tablet sample on wide screens, then the regular sample
        val heroImageUrl = productInfo?.let {
            it.overlayInfo?.overlayUrl ?:
            if (DeviceExtUtil.needLimitContentWidth(AppInfo.getApplication())) {
                it.ipadSampleImageUrl ?: it.sampleImageUrl
            } else {
                it.sampleImageUrl
            }
        }

        // Runs again only when the URL changes. A null URL still starts the load.
        LaunchedEffect(heroImageUrl) {
            fragment.loadPage(pageIndex, scaleInfo, heroImageUrl, aspectRatioState, loadedState)
        }

        val scaleY: Float = offset
        // With current page 4, page 4 gets alpha 1 and pages 3 and 5 get 0.
        val alpha: Float = 1 - (pagerState.currentPage - pageInfo).toFloat().absoluteValue
        // remember keeps one interaction source across recompositions. indication = null means the
        // click shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(modifier = Modifier
            .widthIn(max = width.dp)
            .graphicsLayer {
                // Both the horizontal and vertical scale are taken from offset, so the page scales
                // evenly.
                this.scaleX = scaleY
                this.scaleY = scaleY
                this.alpha = alpha
            }
            .clickable(
                indication = null,
                onClick = {
                    fragment.onPageClicked(pageInfo, productInfo, coroutineScope, pagerState)
                },
                interactionSource = interactionSource
            )
        ) {
            Column {
                val aspectRatio: Float = aspectRatioState.value
                // Until the ratio is positive, the page shows no image box and at most its
                // caption.
                if (aspectRatio > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio)
                            .background(productInfo?.backgroundColor?.let {
                                ComposeColorUtil.colorFromHex(it)?.let { color ->
                                    Color(color.value)
                                }
                            } ?: Color.Unspecified)
                    ) {
                        if (loadedState.value) {
                            // An overlay takes the place of the plain image; GlideImage shows
                            // heroImageUrl only when overlayInfo is null.
                            productInfo?.overlayInfo?.let { info ->
                                fragment.OverlaySampleCompose(info, configuration)
                            } ?: run {
                                GlideImage(
                                    model = heroImageUrl,
                                    contentDescription = "foil",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    alignment = Alignment.TopCenter,
                                )
                            }
                        }
                    }
                    // A null or empty caption adds no text below the image.
                    productInfo?.caption?.let { caption ->
                        if (caption.isNotEmpty()) {
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(vertical = 20.dp)
                                    .fillMaxWidth(),
                                text = caption,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
