/*
 * Supplies ViewPager pages from a list of PDPUIData, one page per entry. An entry with an empty
 * overlay becomes a single ImageView showing the cover. Otherwise the page is a FrameLayout of the
 * page size that stacks the cover, placed inside the entry's slot, under an overlay bitmap loaded
 * asynchronously. The view created in instantiateItem is itself the returned key object, which is
 * why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zalrolix.calendar.info.PDPUIData
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

class CalendarSizePageAdapter(dataList: ArrayList<PDPUIData>, width: Int, height: Int, context: CALCalendarSizeActivityV2) : PagerAdapter() {
    private val dataList: ArrayList<PDPUIData>
    /**
     * Page size in pixels, used to size overlay pages and to scale slot fractions; changing it
     * affects only pages instantiated afterwards.
     */
    var pageWidth: Int
    var pageHeight: Int
    private val activity: CALCalendarSizeActivityV2
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // position is always below getCount, so the modulo leaves it unchanged.
        val data = dataList[position % dataList.size]
        return if (data.overlay.length == 0) {
            val imageView = ImageView(activity)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.layoutParams = layoutParams
            if (data.cover != null && data.cover!!.length != 0 && data.cover!!.startsWith("drawable://")) {
                val options = FPDisplayImageOptions.Builder()
                    .silentError(false)
                    .cacheOnDisk(false) //这种资源就不往文件系统里缓存了
                    .build()
                FPImageLoader.getInstance().displayImageWithOptions(data.cover, imageView, options)
            } else {
                val options = FPDisplayImageOptions.Builder()
                    .silentError(false)
                    .cacheOnDisk(true)
                    .build()
                FPImageLoader.getInstance().displayImageWithOptions(data.cover, imageView, options)
            }
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.adjustViewBounds = true
            container.addView(imageView)
            imageView
        } else {
            val context: Context = container.context
            val view = FrameLayout(context)
            view.layoutParams =
                ViewGroup.LayoutParams(
                    pageWidth,
                    pageHeight
                )
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val slotLayout = data.slot
            // Slot values are fractions of the page: with pageWidth 800, a slot width of 0.5 and a
            // left of 0.1 give a 400 px wide image placed 80 px from the left. An overlay page
            // needs a non-null slot, or the !! throws.
            val width = (slotLayout!!.width * pageWidth).toInt()
            val height = (slotLayout.height * pageHeight).toInt()
            val params = FrameLayout.LayoutParams(width, height)
            val left = (slotLayout.left * pageWidth).toInt()
            val top = (slotLayout.top * pageHeight).toInt()
            params.setMargins(left, top, 0, 0)
            imageView.layoutParams = params
            FPImageLoader.getInstance().displayImage(imageView, data.cover)
            // The cover view is added to the frame only once the overlay bitmap arrives; if
            // loading fails or yields null, the frame stays empty.
            FPImageLoader.getInstance().loadBitmapAsync(data.overlay, null, null,  object: FPImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {

                }

                override fun onLoadingFailed(imageUri: String?, view: View?,  reason: FPFailReason?) {
                }

                override fun onLoadingComplete(imageUri: String?, loadedView: View?, loadedImage: Bitmap?) {
                    if (loadedImage == null) {
                        return
                    }
                    // Adding the cover before the overlay keeps the overlay drawn on top of it.
                    view.addView(imageView)
                    val overImageView = ImageView(context)
                    overImageView.scaleType = ImageView.ScaleType.FIT_XY
                    val overParams = ViewGroup.LayoutParams(
                        pageWidth,
                        pageHeight
                    )
                    overImageView.layoutParams = overParams
                    overImageView.setImageBitmap(loadedImage)
                    view.addView(overImageView)
                }
            })
            container.addView(view)
            view
        }
    }

    init {
        this.dataList = dataList
        pageWidth = width
        pageHeight = height
        this.activity = context
    }
}
