/*
 * Bundles a pager state, page index, carousel fragment and optional product into a no-argument
 * function that runs imageCarouselPageAction when invoked.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.pager.PagerState
import com.zalrolix.ucd.model.categorys.ProductInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImageCarouselLaunchAction(
        private val scope: CoroutineScope,
        private val pagerState: PagerState,
        private val pageIndex: Int,
        private val carouselFragment: MDCarouselFragment,
        private val productInfo: ProductInfo?
): Function0<Any?> {
    override fun invoke(): Any? {
        // The page action runs as a coroutine in the given scope, so invoke returns Unit at once,
        // before that action has finished.
        scope.launch {
            imageCarouselPageAction(pagerState, pageIndex, carouselFragment, productInfo)
        }
        return Unit
    }
}
