/*
 * Image-loader callback that checks whether the page's id still matches the one captured at
 * request time. If it does, it sets the background view's background to the page color with the
 * loaded pattern drawn over it; a result for a page whose id has since changed is logged and
 * discarded.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

/** Applies a loaded pattern bitmap and the page color as the page background. */
internal class PatternBackgroundLoadingListener(
    private val pageView: CALPageView,
    private val pageId: String?,
    private val page: CALPage
) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) = Unit
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) = Unit

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val tag = page.getPageId()
        // Guards against a load that finishes after the page's id has changed. TextUtils.equals
        // counts two nulls as a match.
        if (!TextUtils.equals(pageId, tag)) {
            Log.e("CALPageView", "onLoadingComplete: pageview pattern bg loaded too late")
            return
        }
        val bg = BitmapDrawable(pageView.resources, loadedImage)
        bg.setBounds(0, 0, pageView.pageWidth, pageView.pageHeight)
        // LayerDrawable draws its layers in array order, so the color lies underneath and shows
        // through any transparent pattern pixels.
        pageView.backgroundView!!.setBackground(
            LayerDrawable(arrayOf<Drawable>(ColorDrawable(page.getBackgroundColorInt()), bg))
        )
    }
}
