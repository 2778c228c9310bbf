package com.alnoro.jallator.workflow.pages.shoppingcart

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.zalrolix.common.MDResourceHelper

/** Shows a custom print's loaded thumbnail in its cart row. */
class ThumbnailLoadListener(private val thumbnail: ImageView) : MDResourceHelper.OnImageLoadedListener {
    override fun onImageLoaded(url: String?, imageView: View?, imageResource: Bitmap?) {
        imageResource?.let { thumbnail.setImageBitmap(it) }
    }
}
