/*
 * Callback for loading one font preview into a list row. When the load completes, it sets the row
 * background to mark the selected font and shows the preview bitmap. A failed load is ignored, and
 * the row keeps its current state.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.ucd.model.FontSample

internal class FontPreviewLoadingListener(
    private val itemLayout: RelativeLayout,
    private val fontSample: FontSample,
    private val fontAdapter: UCDEditTextView.FontAdapter,
    private val selected: Boolean,
    private val previewImage: ImageView
) : SimpleFPImageLoadingListener() {
    
    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // The highlight colour is used only when this sample's name matches the adapter's selected
        // font name and the row was built as selected. Otherwise the background is set to
        // transparent, which removes any earlier highlight.
        itemLayout.setBackgroundResource(
            if (fontSample.name == fontAdapter.selectedFontName && selected) R.color.color_e4
            else R.color.transparent
        )
        // A null bitmap clears the preview image.
        previewImage.setImageBitmap(bitmap)
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, reason: FPFailReason?) {
    }
}
