package com.zalrolix.common

import com.zalrolix.ucd.model.UCDFullData
import org.json.JSONObject

/**
 * Holds the self-service My Deals order that a template download brought: its JSON, group and
 * calendar ids, UCD data, the photos chosen for it and the products to buy again.
 */
object MDSelfServiceManager {
    @JvmStatic var selfServiceJson = JSONObject()
    @JvmStatic var groupId: String? = null
    @JvmStatic var calendarId: String? = null
    @JvmStatic var ucdFullData: UCDFullData? = null
    /** Photos chosen for the order, by guid. */
    @JvmStatic val selectedPhotos = HashMap<String, Any?>()
    /** Photos registered for the items being imported, by guid. */
    @JvmStatic val photoMap = HashMap<String, Any?>()
    @JvmStatic var buyILoveProducts = HashMap<String, Any?>()
    /** The self-service request waiting for the upsell step; cleared once that step starts. */
    @JvmField var pendingRequest: Any? = null
    /** The service info of the order being reordered, or null. */
    @JvmField var serviceInfo: JSONObject? = null
    /** How the reorder treats the old cards; KeepAsIs sends their envelope and text settings again. */
    @JvmField var reorderType: ReorderType? = null

    enum class ReorderType { KeepAsIs }

    @JvmStatic
    fun saveSelfServiceData(json: JSONObject, groupId: String?, calendarId: String?, fullData: UCDFullData?) {
        selfServiceJson = json
        this.groupId = groupId
        this.calendarId = calendarId
        ucdFullData = fullData
    }

    @JvmStatic
    fun registerSelection(photos: Map<String, Any?>) {
        photoMap.putAll(photos)
    }

    /**
     * Takes a self-service reorder that the cart was reset for: its order JSON and service info
     * are kept, and its items are rebuilt as My Deals cart items.
     */
    @JvmStatic
    fun restoreReorder(orderJson: JSONObject, extraJson: JSONObject?, source: String?) {
        selfServiceJson = orderJson
        serviceInfo = extraJson
        val items = orderJson.optJSONArray("items")
        if (items != null && items.length() > 0) {
            MDItemDataConverter.handleItemsData(items, ucdFullData)
        }
    }

    /** Forgets the self-service order: a new reorder starts from nothing. */
    @JvmStatic
    fun reset() {
        selfServiceJson = JSONObject()
        groupId = null
        calendarId = null
        ucdFullData = null
        selectedPhotos.clear()
        photoMap.clear()
        buyILoveProducts = HashMap()
        pendingRequest = null
        serviceInfo = null
        reorderType = null
    }
}
