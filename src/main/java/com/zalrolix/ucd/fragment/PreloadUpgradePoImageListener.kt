/*
 * An image-loading listener whose only response to a finished load is a debug log; the URI, view
 * and bitmap it receives go unused.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Bitmap
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener

class PreloadUpgradePoImageListener: SimpleFPImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        Log.d("UCDCalendarDesignFragment", "preloadUpgradePO onLoadingComplete ")
    }
}
