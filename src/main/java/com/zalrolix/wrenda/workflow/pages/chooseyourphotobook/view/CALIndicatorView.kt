/*
 * A vertical LinearLayout that shows one indicator row per book size, with all rows sharing the
 * height equally. Every row's indicator is driven by one ViewPager. setViewPager may be called
 * repeatedly: each call removes the old rows, clears the indicator list and unregisters the
 * previous listener before building new ones. A single registered listener forwards every pager
 * callback to all indicators in row order.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.zalrolix.calendar.databinding.CalBookSizeIndicatorItemBinding
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeHelper
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.view.CALWelcomePageIndicator
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader

class CALIndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Holds the indicator of each row, in the order the rows are added. The page listener iterates
     * over it.
     */
    private val listIndicatorList = arrayListOf<CALWelcomePageIndicator>()
    private val options: FPDisplayImageOptions // common base options for loading photos
    /**
     * Remembers the listener this view registered, so a later setViewPager call can remove it
     * instead of stacking a second forwarder.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        options = with(FPDisplayImageOptions.Builder()) {
            showImageOnFail(R.drawable.ic_empty)
            cacheInMemory(true)
            cacheOnDisk(true)
            considerExifParams(true)
            build()
        }
    }

    /**
     * Sizes the burst icon as a square, 460/1242 of the helper view width, with right and top
     * margins of 50/1242. A width of 1080 gives a 400 px icon and 43 px margins.
     */
    private fun setLayoutParam(ivBookBurst: ImageView) {
        // layoutParams is read without a null check here, so the inflated icon must already have
        // layout params.
        ivBookBurst.layoutParams.width = (CALSelectSizeHelper.getViewSize().width * 460 / 1242f).toInt()
        ivBookBurst.layoutParams.height = (CALSelectSizeHelper.getViewSize().width * 460 / 1242f).toInt()
        ivBookBurst.layoutParams?.let { layoutParams ->
            (layoutParams as? MarginLayoutParams)?.let {
                it.rightMargin = (CALSelectSizeHelper.getViewSize().width * 50 / 1242f).toInt()
            }
        }
        ivBookBurst.layoutParams?.let { layoutParams ->
            (layoutParams as? MarginLayoutParams)?.let {
                it.topMargin = (CALSelectSizeHelper.getViewSize().width * 50 / 1242f).toInt()
            }
        }
    }

    fun setViewPager(viewPager: ViewPager, bookSizeInfoList: ArrayList<CALBookSizeInfo>) {
        removeAllViews()
        listIndicatorList.clear()
        this.orientation = LinearLayout.VERTICAL

        // A Float is needed so that 1 / length is a fractional weight. Three sizes give each row a
        // weight of about 0.33 and zero height, so the weights split the vertical space.
        val length = bookSizeInfoList.size * 1f
        bookSizeInfoList.forEachIndexed { _, info ->
            var binding = CalBookSizeIndicatorItemBinding.inflate(LayoutInflater.from(context), this, false)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1 / length
            )

            binding.indicator.let {
                listIndicatorList.add(it)
                setLayoutParam(binding.ivBurst)
                info.iconUrl?.let {
                    if (it.isNotEmpty()) {
                        binding.ivBurst.visibility = View.VISIBLE
                        // A value starting with https is loaded through the image loader. Any
                        // other value is parsed as an integer resource id, and toInt throws if it
                        // is not numeric.
                        if (it.startsWith("https")) {
                            FPImageLoader.getInstance().displayImageWithOptions(it, binding.ivBurst, options)
                        } else {
                            binding.ivBurst.setImageResource(it.toInt())
                        }
                    } else {
                        binding.ivBurst.visibility = View.GONE
                    }
                } ?: kotlin.run {
                    binding.ivBurst.visibility = View.GONE
                }
                binding.ivBurst.visibility = View.GONE
                addView(binding.root, params)
            }
        }

        // Every indicator gets the image count of the first size. With an empty list this loop
        // does not run, so index 0 is never read.
        for (indicator in listIndicatorList) {
            indicator.setRealSize(bookSizeInfoList[0].images.size)
            indicator.setViewPagerWithoutListener(viewPager)
        }

        // Unregistering first keeps only one forwarding listener on the pager across repeated
        // calls.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageScrollStateChanged(state)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageSelected(position)
                }
            }
        }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
    }
}
