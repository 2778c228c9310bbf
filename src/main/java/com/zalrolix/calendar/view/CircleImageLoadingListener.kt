/*
 * Receives the image loader's completion and does not touch the view inside the callback; it wraps
 * the bitmap in a CircleImageBitmapRunnable posted through the application's postInMainQuery.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView

class CircleImageLoadingListener(val imageView: CircleImageView) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        AppInfo.getApplication().postInMainQuery(CircleImageBitmapRunnable(this, loadedImage))
    }
}
