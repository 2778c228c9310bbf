package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zalrolix.imagelib.imageloader.FPImageLoader

/**
 * The select-frame page's preview pager: one image page per URL. The list is refilled in place
 * when another frame is chosen (FrameIdSelectionCallback), then the pager is notified.
 */
class FramePreviewPagerAdapter(imageUrls: List<String>) : PagerAdapter() {
    private val imageUrls: MutableList<String> = ArrayList(imageUrls)

    fun getImageUrls(): MutableList<String> = imageUrls

    override fun getCount(): Int = imageUrls.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    // Pages are rebuilt after the list is refilled, not kept from the old frame.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val img = ImageView(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        FPImageLoader.getInstance().displayImageWithOptions(imageUrls[position], img, FPImageLoader.defaultOptions)
        container.addView(img)
        return img
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) container.removeView(obj)
    }
}
