/*
 * Forwards each selected ViewPager page position to the fragment's handleOnPageSelected; scroll
 * progress and scroll-state changes are ignored.
 */
package com.zalrolix.ucd.fragment

import androidx.viewpager.widget.ViewPager

class PageChangeListener(
    private val fragment: UcdPdpFragment
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        fragment.handleOnPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
