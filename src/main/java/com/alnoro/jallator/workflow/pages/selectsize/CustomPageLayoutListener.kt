/*
 * Waits for a custom page's first layout pass, then starts an asynchronous load of the page's
 * photo. The result goes to a CustomPageImageListener that holds this page and index.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.view.View
import android.view.ViewTreeObserver

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.imagelib.imageloader.FPImageLoader

class CustomPageLayoutListener(page: SelectSizeActivity.CustomPage, index: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    val page: SelectSizeActivity.CustomPage
    val index: Int
    override fun onGlobalLayout() {
        val page = page
        val activity = page.activity
        val itemView: View? = page.rootView
        if (itemView != null) {
            // Removing itself first means the load starts only once, even though layout passes
            // repeat.
            itemView.viewTreeObserver.removeOnGlobalLayoutListener(this) //ensures only trigger OnGlobalLayout once
            try {
                val image = page.itemKey
                if (image != null) {
                    // Local file paths use the thumbnail display options and anything else uses
                    // the photo options; a null item key loads nothing.
                    FPImageLoader.getInstance().loadBitmapAsync(image, activity.imageSize, if (FileUtil.isLocalPath(image)) activity.thumbnailDisplayOptions else activity.photoDisplayOptions, CustomPageImageListener(this))
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    init {
        this.page = page
        this.index = index
    }
}
