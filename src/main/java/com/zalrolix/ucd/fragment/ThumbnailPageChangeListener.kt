/*
 * Shows the AI sticker overlay while the first thumbnail page is selected and hides it on every
 * other page; scroll callbacks do nothing.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager

class ThumbnailPageChangeListener(private val feature: UucdUiFeature) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* no-op */ }

    override fun onPageSelected(position: Int) {
            feature.aiStickerOverlay.visibility = if (position == 0) View.VISIBLE else View.GONE

    }

    override fun onPageScrollStateChanged(state: Int) { /* no-op */ }
}
