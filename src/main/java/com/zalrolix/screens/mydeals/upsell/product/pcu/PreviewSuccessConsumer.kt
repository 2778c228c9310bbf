/*
 * Final step of a preview request on the main thread: it skips detached fragments, logs the total
 * time, hides loading for full results, and stamps the data with the request's form map before
 * calling updatePreview.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMePreviewData

import io.reactivex.rxjava3.functions.Consumer

class PreviewSuccessConsumer(
    private val fragment: DynamicScrollableFragment,
    private val startTime: Long,
    private val partial: Boolean,
    private val params: Map<String, Any?>
) : Consumer<ISeeMePreviewData> {
    override fun accept(data: ISeeMePreviewData) {
        if (fragment.isDetached == true) {
            return
        }
        fragment.trackTimeEvent("iseeme_preview_all", System.currentTimeMillis() - startTime, partial)
        fragment.hideRefreshProgress(partial)
        data.key = params
        fragment.updatePreview(data, partial)
    }
}
