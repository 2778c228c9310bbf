/*
 * Renders one pager page, which is the image at pagerItems[page] loaded by Glide in a box inset
 * 12dp on each side. It keeps no state, and the caller's pager supplies page, which must be a
 * valid index into pagerItems.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PagerScope.AIFilterPhotoPageContent(
    pagerItems: List<AIFilterPagerItem>,
    page: Int
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Plain list indexing is used here, so a page outside pagerItems throws
        // IndexOutOfBoundsException.
        GlideImage(
            model = pagerItems[page].url,
            contentDescription = "",
            modifier = Modifier.fillMaxSize()
        )
    }
}
