/*
 * Keeps the page indicator and arrows in step with the thumbnail pager by passing each selected
 * page and the adapter's current page count to updatePageIndicator; scroll callbacks do nothing.
 */
package com.zalrolix.ucd.fragment

import androidx.viewpager.widget.ViewPager

class PageIndicatorChangeListener(private val feature: UucdUiFeature) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        feature.updatePageIndicator(position, feature.thumbnailPagerAdapter.count)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
