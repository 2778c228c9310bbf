/*
 * Image-load callback that only dismisses the activity's loading dialog once an image finishes
 * loading. The url, view and bitmap arguments are not used.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDResourceHelper

/**
 * Dismisses the loading dialog after image loads.
 */
internal class MDFullScreenImageActivityLoadingDismissListener(
    private val activity: MDFullScreenImageActivity
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String?, view: View?, bitmap: Bitmap?) {
        MDFullScreenImageActivity.dismissLoadingDialog(activity)
    }
}
