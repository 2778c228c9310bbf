/*
 * Image-loader callback that checks whether the page still has the id captured when loading began.
 * If it does, it wraps the loaded pattern in a drawable sized to the page view and installs it as
 * the background view's background; stale results are logged and dropped.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

/**
 * Applies a loaded pattern bitmap as a plain [BitmapDrawable] on the page background view,
 * without setting a background color.
 */
internal class PatternBackgroundFallbackListener(
    private val pageView: CALPageView,
    private val pageId: String?,
    private val page: CALPage
) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) = Unit
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) = Unit

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val tag = page.getPageId()
        // TextUtils.equals treats two nulls as equal, so a page with no id on both sides still
        // passes this check.
        if (!TextUtils.equals(pageId, tag)) {
            Log.e("CALPageView", "onLoadingComplete: pageview pattern bg loaded too late")
            return
        }
        val bg = BitmapDrawable(pageView.resources, loadedImage)
        bg.setBounds(0, 0, pageView.pageWidth, pageView.pageHeight)
        // backgroundView must be non-null at this point; the !! throws otherwise.
        pageView.backgroundView!!.setBackground(bg)
    }
}
