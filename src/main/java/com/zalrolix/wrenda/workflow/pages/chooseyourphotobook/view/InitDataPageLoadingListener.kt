/*
 * A page-loading listener that, once loading starts, resizes and offsets the page view to match a
 * CALBookSizeImageView. The new size and margins come from the image view's current size, the size
 * image's foreground size and offsets, and computeScale. The work runs 100 ms later on the main
 * queue. A failed load does nothing.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSizeImage

class InitDataPageLoadingListener(
    private val params: FrameLayout.LayoutParams,
    private val page: CALPage,
    private val imageView: CALBookSizeImageView,
    private val sizeImage: CALSizeImage
) : CALPageView.PageLoadingListener {

    override fun onPageLoadFailed(pageView: CALPageView?) {
    }

    override fun onLoadStarted(pageView: CALPageView) {
        // Copying the given params leaves the shared original untouched when the width, height and
        // margins are changed.
        val newParams = FrameLayout.LayoutParams(params)
        // imageView.width and height are read when the delayed block runs, not when loading
        // starts.
        AppInfo.getApplication().postInMainQueryDelay({
            sizeImage.apply {
                val scale = imageView.computeScale(sizeImage)

                // Each dimension is the view size times the foreground size times the scale. A
                // width of 300, a foreground width of 1000 and a scale of 0.001 give 300 px.
                newParams.width = (imageView.width * sizeImage.foregroundWidth * scale).toInt()
                newParams.height = (imageView.height * sizeImage.foregroundHeight * scale).toInt()
                newParams.setMargins(
                    (imageView.width * offsetX * scale).toInt(),
                    (imageView.height * offsetY * scale).toInt(),
                    0,
                    0
                )

                // The page is redrawn first, and then the new params are set, which triggers a
                // relayout at the computed size.
                pageView.forcePageReDraw(page)
                pageView.layoutParams = newParams
            }
        }, 100)
    }
}
