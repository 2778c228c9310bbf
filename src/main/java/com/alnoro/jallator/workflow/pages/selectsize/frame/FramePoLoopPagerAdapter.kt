/*
 * Pager adapter that shows one full-size, center-cropped ImageView per URL, loading each image
 * through FPImageLoader. The ImageView itself is the page key: instantiateItem adds it,
 * isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zalrolix.imagelib.imageloader.FPImageLoader

internal class FramePoLoopPagerAdapter(private val imageUrls: List<String>) : PagerAdapter() {
    override fun getCount(): Int = imageUrls.size
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The modulo maps any position into the list, so position 5 with 3 URLs gives index 2;
        // coercing the size to at least 1 avoids division by zero.
        val urlIndex = position % imageUrls.size.coerceAtLeast(1)
        val img = ImageView(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
            importantForAccessibility = ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        FPImageLoader.getInstance().displayImageWithOptions(imageUrls[urlIndex], img, FPImageLoader.defaultOptions)
        container.addView(img)
        return img
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) container.removeView(obj)
    }
}
