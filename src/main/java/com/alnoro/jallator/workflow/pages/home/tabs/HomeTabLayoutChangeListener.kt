package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.View
import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding

/**
 * when_ picks which CTA to align: 0 to 3 map to specific buttons, any other value uses the card
 * CTA.
 */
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
        // Each branch has its own feature flag, so a disabled tab never moves its button.
        when (when_) {
            0 -> {
                // Old height is oldBottom minus oldTop, so a relayout at the same height, e.g. a
                // width-only change, skips realignment.
                if (v.height != oldBottom - oldTop && HomeTabUtil.isFeatureEnabled("231219_tabbed_home_screen")) {
                    HomeTabUtil.alignCtaMiddle(v, binding.btnCtaMiddle)
                }
            }
            1 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isFeatureEnabled("240813_tabbed_home_screen_pt")) {
                    HomeTabUtil.alignPtCtaMiddle(v, binding.btnPtCtaMiddle)
                }
            }
            2 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isFeatureEnabled("250305_tabbed_home_screen_fpa")) {
                    HomeTabUtil.alignFpaCtaMiddle(v, binding.btnFpaCtaMiddle)
                }
            }
            3 -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isFeatureEnabled("tabbed_home_screen_fg")) {
                    HomeTabUtil.alignGiftCtaMiddle(v, binding.btnGiftCtaMiddle)
                }
            }
            else -> {
                if (v.height != oldBottom - oldTop && HomeTabUtil.isFeatureEnabled("tabbed_home_screen_fc")) {
                    HomeTabUtil.alignCardCtaMiddle(v, binding.btnCardCtaMiddle)
                }
            }
        }
    }
}
