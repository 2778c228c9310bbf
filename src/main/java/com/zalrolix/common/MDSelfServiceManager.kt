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

    /** Forgets the saved order, its ids, data and photos, e.g. before a reorder fetches a new one. */
    @JvmStatic
    fun reset() {
        selfServiceJson = JSONObject()
        groupId = null
        calendarId = null
        ucdFullData = null
        selectedPhotos.clear()
        photoMap.clear()
        buyILoveProducts = HashMap()
    }
}
