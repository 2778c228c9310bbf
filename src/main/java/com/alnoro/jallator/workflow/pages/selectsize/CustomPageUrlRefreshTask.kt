package com.alnoro.jallator.workflow.pages.selectsize

import android.text.TextUtils

import com.alnoro.jallator.Cart
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.workflow.selectphoto.v2.GoogleUrlExpiredHandler
import com.zalrolix.fplib.workflow.selectphoto.v2.GoogleUrls
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

/**
 * A custom code to refresh google photo url
 */
class CustomPageUrlRefreshTask
    (page: SelectSizeActivity.CustomPage?, item: Cart.CartItem, listener: FPSimpleImageLoadingListener?) : Runnable {
    val page: SelectSizeActivity.CustomPage?
    private val item: Cart.CartItem
    private val listener: FPSimpleImageLoadingListener?
    override fun run() {
        val activity = page!!.activity
        // Runs on a background thread. Every UI change is posted back with runOnUiThread.
        val urls: GoogleUrls? = GoogleUrlExpiredHandler.refreshGooglePhotoUrl(item.photoId!!, GoogleUrls(item.uri!!, null, item.preview))
        if (urls != null && !TextUtils.isEmpty(urls.preview)) {
            try {
                // With a fresh preview URL, the item and page key are updated before the UI task
                // retries with the same listener.
                item.preview = urls.preview
                item.updateUri(urls.uri)
                page.itemKey = item.preview
                activity.runOnUiThread(SelectSizeUiTask(1, this, listener))
            } catch (e: Exception) {
                LoggerUtil.logException("Exception", e)
                activity.runOnUiThread(SelectSizeDeferredTask(page, 6))
            }
        } else {
            // A null refresh result or an empty preview posts the deferred task, as a thrown
            // error does.
            activity.runOnUiThread(SelectSizeDeferredTask(page, 6))
        }
    }

    init {
        this.page = page
        this.item = item
        this.listener = listener
    }
}
