/*
 * Turns the preview API's JSON reply into preview data and then into the image download stream. A
 * reply without a true "result", or without a "data" entry for the current sku, throws, and the
 * error reaches PreviewErrorConsumer. Otherwise the API time is logged, the cover, spread and
 * inside page sets and the display flags are read, and downLoadImages decides which images to
 * fetch.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMePreviewData
import com.zalrolix.screens.mydeals.upsell.product.iseeme.Pages

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

class PreviewResponseFunction(
    private val fragment: DynamicScrollableFragment,
    private val startTime: Long,
    private val partial: Boolean
) : Function<JSONObject, Observable<ISeeMePreviewData>> {
    override fun apply(t: JSONObject): Observable<ISeeMePreviewData> {
        if (!t.optBoolean("result")) {
            throw Exception("api error")
        }
        val duration = System.currentTimeMillis() - startTime
        fragment.trackTimeEvent("iseeme_preview_api", duration, partial)
        val data = t.optJSONObject("data")?.optJSONObject(
            DynamicPCUManager.getInstance().sku
        )!!
        // A missing "show_page" array falls back to pages 1 through 6.
        val previewData = ISeeMePreviewData(
            Pages.fromJson(data.optJSONObject("cover")),
            Pages.fromJson(data.optJSONObject("spread")),
            Pages.fromJson(data.optJSONObject("inside")),
            data.optJSONArray("show_page")?.let { arr ->
                (0 until arr.length()).map { arr.getInt(it) }
            } ?: listOf(1, 2, 3, 4, 5, 6),
            showBack = data.optBoolean("show_back_page", false),
            hintImage = data.optString("hint_image_url"),
            showHintImage = data.optBoolean("show_hint_page", false)
        )
        return fragment.downLoadImages(previewData, partial)
    }
}
