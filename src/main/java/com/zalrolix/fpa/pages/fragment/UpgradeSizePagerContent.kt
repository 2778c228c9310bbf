/*
 * Renders one pager page for each overlay. The page index picks the overlay, whose size page view
 * is drawn with the shared view model and callbacks, and the overlay's banner, if it has one, is
 * layered over the top of that view.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.calculateScreenHeight
import com.zalrolix.fpa.model.PCUOverlay
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel

internal class UpgradeSizePagerContent(
    private val overlays: List<PCUOverlay>,
    private val viewModel: SelectSizeViewModel,
    private val onSizeSelected: (PCUOverlay, PCUSize) -> Unit,
    private val onUpgradeClick: (PCUOverlay, PCUSize) -> Unit
) : @Composable PagerScope.(Int) -> Unit {

    @Composable
    override fun invoke(p1: PagerScope, p2: Int) {
        with(p1) {
            // An index outside the overlays list throws.
            val overlay = overlays[p2]
            val banner = overlay.banner
            // Without a banner the margin falls back to 0.1. The top padding is that fraction
            // times calculateScreenHeight, read as dp: a margin of 0.1 and a height of 800 give
            // 80.dp.
            val topMargin = banner?.topMargin ?: 0.1f
            val topPadding = (topMargin * calculateScreenHeight()).dp

            Box {
                UpgradeSizePageView(
                    viewModel = viewModel,
                    overlay = overlay,
                    onSizeSelected = onSizeSelected,
                    onUpgradeClick = onUpgradeClick
                )

                if (banner != null) {
                    BannerGroup(
                        banner = banner,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth(0.88f)
                            .padding(top = topPadding)
                    )
                }
            }
        }
    }
}
