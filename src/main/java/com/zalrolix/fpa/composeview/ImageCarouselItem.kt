/*
 * Renders one carousel page: the pager's page index picks the image from the list, which
 * ImageCarouselItemView shows along with the shared data, enabled flag and duration.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.zalrolix.fpa.model.UpgradeImage
import com.zalrolix.ucd.model.UCDFullData
import kotlin.jvm.functions.Function4

class ImageCarouselItem(
    private val images: List<Any>,
    private val data: UCDFullData,
    private val enabled: Boolean,
    private val duration: Long
) : Function4<PagerScope, Int, Composer, Int, Unit> {
    /**
     * Each list entry must be an UpgradeImage and the page must be below the list size, or the
     * cast or the index lookup throws.
     */
    private val content: @Composable PagerScope.(Int) -> Unit = { page ->
        ImageCarouselItemView(
            images[page] as UpgradeImage,
            data,
            enabled,
            duration
        )
    }

    override fun invoke(scope: PagerScope, page: Int, composer: Composer, changed: Int) {
        // A composable lambda is compiled to a function that also takes the Composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (PagerScope, Int, Composer, Int) -> Unit).invoke(scope, page, composer, changed)
    }
}
