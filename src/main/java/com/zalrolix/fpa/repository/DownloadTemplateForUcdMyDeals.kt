/*
 * Fetches a cart item's edit template and, when it carries deal data, parses that JSON to record
 * the upsell origin, save self-service data, set the current group id and poster info, and store
 * the items and upsell blocks locally under sourceTag. The callback always runs on the main
 * thread, with the response on success or with null and the exception when fetching or parsing
 * throws. All other work runs on the caller's dispatcher. A response without mdData skips all
 * storage and still succeeds.
 */
package com.zalrolix.fpa.repository

import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDSelfServiceManager
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun downloadTemplateForUcdMyDeals(
    fetchEditTemplate: suspend () -> EditTemplateResponse,
    dataId: String?,
    sourceTag: String,
    callback: (EditTemplateResponse?, Exception?) -> Unit
) {
    var upsellFrom = MDUpsellFrom.DEALS_FROM_DRAWER

    try {
        val response = fetchEditTemplate()
        response.mdData?.let { mdData ->
            val jsonObject = JSONObject(mdData.toString())
            // A missing or empty items array, or a missing real_cart_item_id, throws JSONException
            // and ends in callback(null, e).
            val itemsArray = jsonObject.getJSONArray("items")
            val firstItem = itemsArray.getJSONObject(0)
            var resultGroupId = firstItem.getString("real_cart_item_id")
            val calendarId = firstItem.optString("calendar_id")

            // Fall back to the given id when the response carries no cart item id
            if (resultGroupId.isNullOrEmpty() && !dataId.isNullOrEmpty()) {
                resultGroupId = dataId
            }

            val upsellDeals = jsonObject.getJSONObject("post_upsell_mydeals")
            val source = upsellDeals.getString("source")
            // Only the exact source "drawer" keeps DEALS_FROM_DRAWER; any other value, e.g.
            // "cart", selects NORMAL_DEALS, and it is set on the manager before the data is saved.
            upsellFrom = if (source == "drawer") MDUpsellFrom.DEALS_FROM_DRAWER else MDUpsellFrom.NORMAL_DEALS
            MDUpsellManager.getInstance().setUpsellFrom(upsellFrom)

            // fullData stays null unless the response has both a template and configurations.
            val fullData = response.ucdTemplate?.let { template ->
                response.ucdConfigurations?.let { config -> UCDFullData(template, config) }
            }
            MDSelfServiceManager.saveSelfServiceData(jsonObject, resultGroupId, calendarId, fullData)
            MDProductJsonManager.currentGroupId = resultGroupId

            AIPosterHelper.currentPosterInfo = response.ucdConfigurations?.smartArtPhoto

            val itemsJson = jsonObject.getJSONArray("items").toString()
            val postUpsellJson = jsonObject.getJSONObject("post_upsell_mydeals").toString()
            FPAUcdRepository.localDataSource.insertOrReplaceRealCart(resultGroupId, itemsJson, postUpsellJson, sourceTag)
        }

        // 成功回调
        withContext(Dispatchers.Main) {
            callback(response, null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // 切换到主线程再回调
        withContext(Dispatchers.Main) {
            callback(null, e)
        }
    }
}
