/*
 * Draws one pager page: the image at a wrapped index, passed with the label state and both
 * callbacks to `SelectSizePageItem`, and then, if `selectInfo.icon` has text, that icon overlaid
 * in the bottom-end corner.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.model.Images
import com.zalrolix.fpa.model.SelectInfo

class SelectSizePagerItem(
    private val selectInfo: SelectInfo,
    private val pageCount: Int,
    private val designLabel: MutableState<Any?>,
    private val onSize: (Images, MutableState<Any?>) -> Unit,
    private val onColor: (Any?) -> Unit,
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun PagerScope.invoke(index: Int) {
        Box(modifier = Modifier) {
            // The modulo wraps indexes past the image count; with `pageCount` 3, index 7 shows
            // image 1. `pageCount` must be nonzero and no larger than `images`.
            SelectSizePageItem(
                selectInfo.images[index % pageCount],
                designLabel,
                onSize,
                onColor,
            )
            // An empty string is treated like null, so `GlideImage` is only given a non-empty URL.
            val designUrl =
                selectInfo.icon.let { url ->
                    if (url.isNullOrEmpty()) {
                        null
                    } else {
                        url
                    }
                }
            if (designUrl != null) {
                // Drawn after the page item, so it sits on top of it. It takes 41% of the width,
                // inset 10dp from the bottom and end.
                GlideImage(
                    model = designUrl,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .padding(bottom = 10.dp, end = 10.dp)
                            .fillMaxWidth(0.41f)
                            .align(Alignment.BottomEnd),
                )
            }
        }
    }
}
