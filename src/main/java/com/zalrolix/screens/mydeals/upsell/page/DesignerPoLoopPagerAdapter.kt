/*
 * Pager adapter that shows one full-size, center-cropped image per URL, loading each through
 * FPImageLoader into a view added to the container. The view itself is the page key: it is matched
 * by identity and removed when the page is destroyed.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.zalrolix.imagelib.imageloader.FPImageLoader

/** Looping adapter that renders each image URL as a center-cropped [ImageView]. */
internal class DesignerPoLoopPagerAdapter(
    private val imageUrls: List<String>,
) : PagerAdapter() {
    override fun getCount(): Int = imageUrls.size

    override fun isViewFromObject(
        view: View,
        `object`: Any,
    ): Boolean = view === `object`

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        // Wraps the position into the list range, e.g. position 5 with 3 URLs gives index 2;
        // coerceAtLeast keeps the divisor from being zero.
        val safePos = position % imageUrls.size.coerceAtLeast(1)
        val image =
            ImageView(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        // Screen readers skip each page image.
        image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        FPImageLoader.getInstance().displayImageWithOptions(
            imageUrls[safePos],
            image,
            FPImageLoader.defaultOptions,
        )
        container.addView(image)
        return image
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        item: Any,
    ) {
        if (item is View) {
            container.removeView(item)
        }
    }
}
