/*
 * Draws one pager page from a list of image URLs, with the page index picking the URL. A non-blank
 * URL is loaded with Glide to fill the page, cropped to its bounds, while a blank one leaves an
 * empty full-size box. An index outside the list throws.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

class PagerImageItem(
    private val images: List<String>
){
    @OptIn(markerClass = arrayOf(ExperimentalGlideComposeApi::class))
    @Composable
    operator fun PagerScope.invoke(index: Int) {
        val imageUrl = images[index]

        if (imageUrl.isNotBlank()) {
            GlideImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(modifier = Modifier.fillMaxSize())
        }
    }
}
