/*
 * A FrameLayout that inflates the book-size item layout into itself and computes how photo-book
 * artwork is scaled onto it. It builds its own image-loading options when created. computeScale
 * turns the helper's view and image sizes into one scale factor. layoutWaterMark resizes and
 * places the burst icon once the book image has a measured size.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalrolix.calendar.databinding.CalItemBookSizeImageBinding
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeHelper
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSizeImage
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.utils.ClarityUtil

class CALBookSizeImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface ViewPagerItemListener {
        fun onBookSizeSelected(bookSizeInfo: CALBookSizeInfo)
    }

    /**
     * A failed load shows ic_empty, and results are cached in memory and on disk with EXIF data
     * taken into account.
     */
    val options: FPDisplayImageOptions // common base options for loading photos
    val binding: CalItemBookSizeImageBinding

    init {
        options = with(FPDisplayImageOptions.Builder()) {
            showImageOnFail(R.drawable.ic_empty)
            cacheInMemory(true)
            cacheOnDisk(true)
            considerExifParams(true)
            build()
        }

        // attachToRoot is true, so the inflated root becomes this view's child and binding.root
        // needs no addView.
        binding = CalItemBookSizeImageBinding.inflate(LayoutInflater.from(context), this, true)
        ClarityUtil.maskViewClarity(binding.bookImage)
    }

    /**
     * When the image has a foreground width, the result is the view height divided by the
     * foreground height: 600 / 1200 gives 0.5. Otherwise it is the helper view width divided by
     * the helper image width: 1000 / 2000 gives 0.5.
     */
    fun computeScale(image: CALSizeImage) : Float {
        val imageViewWidth = CALSelectSizeHelper.getViewSize().width
        var originalWidth = CALSelectSizeHelper.getImageSize(getContext()).width
        return if(image.foregroundWidth > 0 ) {
             CALSelectSizeHelper.getViewSize().height * 1f / image.foregroundHeight
        }else{
            imageViewWidth * 1f / originalWidth

        }
    }

    /**
     * Once the book image is measured, sizes and places the burst icon at location, given in the
     * image's foreground pixels, scaled to the shown book image (the pager adapter's first pass
     * uses the expected view size). Nothing changes without a foreground size.
     */
    fun layoutWaterMark(location: RectF, image: CALSizeImage, photoBook: CALPhotoBook) {
        // Both foreground sizes must be positive, or the scale divisions below would divide by
        // zero.
        if (image.foregroundWidth <= 0 || image.foregroundHeight <= 0) return
        // X and Y are scaled separately. A 500 px wide book image over a 1000 px foreground gives
        // scaleX 0.5, so a 200 px wide location becomes a 100 px wide icon.
        val scaleX = binding.bookImage.width * 1f / image.foregroundWidth
        val scaleY = binding.bookImage.height * 1f / image.foregroundHeight
        val params = binding.burstImage.layoutParams as ViewGroup.MarginLayoutParams
        params.width = (location.width() * scaleX).toInt()
        params.height = (location.height() * scaleY).toInt()
        params.rightMargin = (location.left * scaleX).toInt()
        params.topMargin = (location.top * scaleY).toInt()
        // Assigning the params again makes the view request a new layout with the changed size and
        // margins.
        binding.burstImage.layoutParams = params
    }

}
