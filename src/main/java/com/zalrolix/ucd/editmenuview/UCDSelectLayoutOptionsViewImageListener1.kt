/*
 * Image loading listener whose completion callback ignores the URI, view and bitmap, so a finished
 * load takes no action here.
 */
package com.zalrolix.ucd.editmenuview

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

class UCDSelectLayoutOptionsViewImageListener1 : FPSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
    }
}
