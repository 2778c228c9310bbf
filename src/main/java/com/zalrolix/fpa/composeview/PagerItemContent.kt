package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import kotlin.jvm.functions.Function4
import unnamed.OverlayInfoItem

/**
 * Pager item content: kind 0 shows the image at the given URL, any other kind shows an overlay item.
 */
@OptIn(ExperimentalGlideComposeApi::class)
class PagerItemContent(
    private val items: List<Any>,
    private val kind: Int
) : Function4<PagerScope, Int, Composer, Int, Unit> {
    /**
     * The page number indexes items directly, so the pager page count must not exceed items.size.
     */
    private val content: @Composable PagerScope.(Int) -> Unit = { page ->
        when (kind) {
            0 -> {
                // For kind 0 every item must be a String URL, and for other kinds an
                // OverlayInfoItem. Any other entry throws ClassCastException. A null content
                // description leaves the image without accessibility text.
                GlideImage(
                    model = items[page] as String,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
            }
            else -> {
                OverlayView(items[page] as OverlayInfoItem)
            }
        }
    }

    /**
     * All four arguments are forwarded unchanged to the content lambda.
     */
    override fun invoke(p1: PagerScope, p2: Int, p3: Composer, p4: Int) {
        // A composable lambda is compiled to a ComposableLambda, whose invoke also takes the Composer and the change
        // flags (a cast to a four-argument function type fails on it: Kotlin takes it for a Function2, its first).
        (content as ComposableLambda).invoke(p1, p2, p3, p4)
    }
}
