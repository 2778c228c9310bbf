/*
 * Finishes the cutout step of a reorder on the main thread. A non-empty preview URL from the
 * emitted fields is stored on the cart item. Then a CallbackRunnable, built from the parent
 * callback's activity and its edit and reorder flags, either runs at once or, when the fields
 * carry a message, is handed to the cutout warning dialog.
 */
package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.device.CallbackRunnable
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class CutoutDeviceObserver(val parentCallback: UpsellFetchCallback, val cartItem: MDCart.MDCartItem) : Observer<SlazzerApiHelper.CutoutOrnamentFields> {

    override fun onSubscribe(disposable: Disposable) {}
    override fun onNext(fields: SlazzerApiHelper.CutoutOrnamentFields) {
        val previewUrl = fields.previewUrl
        // An empty URL keeps the item's existing previewPath.
        if (previewUrl.isNotEmpty()) {
            cartItem.previewPath = previewUrl
        }

        val activity = parentCallback.activity
        val run = CallbackRunnable(this, activity, parentCallback.fromEdit, parentCallback.fromReorder)
        if (!TextUtils.isEmpty(fields.message)) {
            LoadingHandler.dismissProgress(activity)
            SlazzerApiHelper.showCutoutOrnamentWarningDialog(activity, fields.title, fields.message, run)
        } else {
            run.run()
            LoadingHandler.dismissProgress(activity)
        }
    }

    /**
     * Errors only dismiss the loading dialog, and nothing runs.
     */
    override fun onError(e: Throwable) {
        LoadingHandler.dismissProgress(parentCallback.activity)
    }

    override fun onComplete() {}
}
