/*
 * Moves one tab's middle CTA button when the watched view's height changes during layout, with the
 * tab chosen by the integer passed in. Values 0 to 3 each pick a specific button, a home-screen
 * key and its own margin helper, and any other value falls through to the card button.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.View
import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding

class HomeTabLayoutChangeListener(
    private val binding: FragmentHomeTabBinding,
    private val when_: Int
) : View.OnLayoutChangeListener {

    // Re-aligns the selected tab's middle CTA whenever the view's height changes
    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Each branch checks its own tab, so a tab whose button is not in the middle never moves it.
        when (when_) {
            // Each branch also requires its key to report a middle button before any margin is
            // applied.
            0 -> {
                // oldBottom - oldTop is the previous height, so with old bounds 0..800 and a new
                // height of 800 nothing is re-applied, while a new height of 900 triggers the
                // margin update.
                if (v.height != oldBottom - oldTop && HomeTabUtil.isMiddleButton("231219_tabbed_home_screen")) {
                    HomeTabUtil.applyTopMarginByLocale(v, binding.btnCtaMiddle)
                }
            }
            1 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isMiddleButton("240813_tabbed_home_screen_pt")) {
                    HomeTabUtil.applyTopMarginLow(v, binding.btnPtCtaMiddle)
                }
            }
            2 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isMiddleButton("250305_tabbed_home_screen_fpa")) {
                    HomeTabUtil.applyTopMarginMid(v, binding.btnFpaCtaMiddle)
                }
            }
            3 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isMiddleButton("tabbed_home_screen_fg")) {
                    HomeTabUtil.applyTopMarginByRegion(v, binding.btnGiftCtaMiddle)
                }
            }
            else -> {
                // This branch catches every value other than 0 to 3, negatives included.
                if (v.height != oldBottom - oldTop && HomeTabUtil.isMiddleButton("tabbed_home_screen_fc")) {
                    HomeTabUtil.applyTopMarginFixed(v, binding.btnCardCtaMiddle)
                }
            }
        }
    }
}
