/*
 * Handles a failed preview request: it hides the loading view for full requests only, then logs
 * the error message or a fallback text.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import io.reactivex.rxjava3.functions.Consumer

class PreviewErrorConsumer(
    private val fragment: DynamicScrollableFragment,
    private val partial: Boolean
) : Consumer<Throwable> {
    override fun accept(data: Throwable) {
        fragment.hideRefreshProgress(partial)
        fragment.trackTimeErrorEvent("iseeme_preview_error", data.message ?: "preview error", partial)
    }
}
