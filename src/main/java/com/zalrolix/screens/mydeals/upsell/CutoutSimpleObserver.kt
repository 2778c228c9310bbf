/*
 * Does the same cutout handling as the reorder observer, but is subscribed when the PCU check is
 * enabled. A non-empty preview URL is copied to the cart item. Checking out the upsell items then
 * either runs right away or is passed to the warning dialog when the fields include a message.
 */
package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class CutoutSimpleObserver(val parentCallback: UpsellFetchCallback, val cartItem: MDCart.MDCartItem) : Observer<SlazzerApiHelper.CutoutOrnamentFields> {

    override fun onSubscribe(disposable: Disposable) {}
    override fun onNext(fields: SlazzerApiHelper.CutoutOrnamentFields) {
        val previewUrl = fields.previewUrl
        if (!previewUrl.isEmpty()) {
            cartItem.previewPath = previewUrl
        }

        val activity = parentCallback.activity
        val runnable = Runnable { MDUpsellManager.checkoutUpsellItems(activity) }
        // With a message, progress is dismissed before the dialog appears; without one, checkout
        // runs first and progress is dismissed after it.
        if (!TextUtils.isEmpty(fields.message)) {
            LoadingHandler.dismissProgress(activity)
            SlazzerApiHelper.showCutoutOrnamentWarningDialog(activity, fields.title, fields.message, runnable)
        } else {
            runnable.run()
            LoadingHandler.dismissProgress(activity)
        }
    }

    override fun onError(e: Throwable) {
        LoadingHandler.dismissProgress(parentCallback.activity)
    }

    override fun onComplete() {}
}
