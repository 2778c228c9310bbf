package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.MDCart
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

class MDUpsellPreviewObserver : Observer<JSONObject> {

    private val cartItemId: String

    constructor(cartItemId: String) {
        this.cartItemId = cartItemId
    }

    /**
     * onSubscribe, onError and onComplete do nothing, so a failed request leaves the preview
     * fields unchanged.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Missing keys read as empty strings. previewReady is set true only when both guid and
     * datetime are non-empty, and is never cleared here.
     */
    override fun onNext(response: JSONObject) {
        val item: MDCart.MDCartItem = MDCart.getInstance().findItemById(cartItemId)
        item.selectedPhoto.uploadedCompleteTime = response.optString("datetime")
        item.selectedPhoto.guid = response.optString("guid")
        if (!TextUtils.isEmpty(item.selectedPhoto.guid) && !TextUtils.isEmpty(item.selectedPhoto.uploadedCompleteTime)) {
            item.selectedPhoto.isUploadCompleted = true
        }
        Log.e("preview_guid", item.selectedPhoto.guid)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
