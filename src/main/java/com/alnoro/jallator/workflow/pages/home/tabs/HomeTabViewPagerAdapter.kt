/*
 * Supplies one full-size image page per slider to a ViewPager. Each page view is also the key
 * object returned to the pager, so isViewFromObject matches by identity and destroyItem removes
 * that same view.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.alnoro.jallator.workflow.pages.home.HomeSlider
import com.alnoro.jallator.workflow.pages.home.view.ScaleWidthAndClipBottomImageView
import com.zalrolix.imagelib.imageloader.FPImageLoader

class HomeTabViewPagerAdapter(private val homeSliders: List<HomeSlider>) : PagerAdapter() {

    override fun getCount(): Int {
        return homeSliders.size
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 === arg1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount returns the list size, so positions stay below it and the modulo leaves them
        // unchanged, for example 2 % 3 = 2.
        val realPosition = position % homeSliders.size

        val view = ScaleWidthAndClipBottomImageView(container.context, null, 0, 0).apply {
            scaleType = ImageView.ScaleType.MATRIX
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }

        val homeSlider = homeSliders[realPosition]

        // A non-null sortIndex is used as a drawable resource id and imageUrl is ignored; only
        // when it is null is the image loaded from the URL.
        homeSlider.sortIndex?.let {
            view.setImageResource(it)
        } ?: run {
            FPImageLoader.getInstance()
                .displayImageWithOptions(homeSlider.imageUrl, view, FPImageLoader.defaultOptions)
        }

        container.addView(view)
        // Returning the view itself is what the identity check in isViewFromObject relies on.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        (item as? View)?.let { container.removeView(it) }
    }
}
