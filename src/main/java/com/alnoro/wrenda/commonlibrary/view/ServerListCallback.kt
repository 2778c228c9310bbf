/*
 * Refreshes the popup's server list from a JSON response. It reads the current app's entries, sets
 * their URLs to the chosen region, adds saved custom servers, and slots them among the preset
 * server items. The SERVER group's items are then replaced, with check states carried over by
 * name. The popup's container is cleared and rebuilt through addModeView for every mode.
 */
package com.alnoro.wrenda.commonlibrary.view

import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode.DevelopItem
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * item's tag picks the entry to keep checked after the refresh; null carries check states by name
 * only.
 */
internal class ServerListCallback(window: SecretLabPopupWindow, item: DevelopItem?) : ApiCallback<JSONObject>() {
    private val window: SecretLabPopupWindow
    private val item: DevelopItem?
    override fun onFailure(message: String?) {}
    override fun onFinish() {}
    override fun onSuccess(response: JSONObject) {
        val list: MutableList<String?> = ArrayList()
        val useUS = window.useUsRegion
        val appName: APP_NAME? = window.appName
        val returnList: MutableList<DevelopItem> = ArrayList()
        try {
            // A missing key for the app's code throws JSONException and moves to the fallback
            // below.
            val array: JSONArray = response.getJSONArray(appName!!.code)
            var j = 0
            val jn: Int = array.length()
            while (j < jn) {
                val entry: JSONObject = array.get(j) as JSONObject
                val name: String = entry.getString("name")
                var url: String = entry.getString("url")
                // Example: for eu, a URL with yastage but not yastage-eu gets yastage-eu;
                // otherwise {region} becomes us or eu.
                url = if (!useUS && url.contains("yastage") && !url.contains("yastage-eu")) url.replace(
                    "yastage",
                    "yastage-eu"
                ) else url.replace("{region}", if (useUS) "us" else "eu")
                val item = DevelopItem()
                item.name = name
                item.tag = url
                returnList.add(item)
                // These URLs let saved servers that share a URL be skipped below.
                list.add(url)
                j++
            }
        } catch (e: JSONException) {
            // Only PhotoArt gets fallback entries; other apps keep whatever was parsed before the
            // exception.
            if (appName === APP_NAME.PhotoArt) {
                var item = DevelopItem()
                item.name = "FPA pre"
                item.tag = "https://fp-photoart-api.fppre-" + (if (useUS) "us" else "eu") + ".zalrolix.com"
                returnList.add(item)
                list.add(item.tag)
                item = DevelopItem()
                item.name = "FPA stage"
                item.tag = "https://fp-photoart-api.yastage" + (if (useUS) "" else "-eu") + ".zalrolix.com"
                returnList.add(item)
                list.add(item.tag)
            }
            LoggerUtil.logException("exception:", e)
        }

        // Add user stored custom urls to the server list
        try {
            // Errors while reading saved servers are ignored, and the fetched list is kept.
            val userAddedItems: List<DevelopItem> =
                DebugServerHelper.getSavedServerItems()
            if (!userAddedItems.isEmpty()) {
                for (addedItem in userAddedItems) {
                    if (!list.contains(addedItem.tag)) returnList.add(addedItem)
                }
            }
        } catch (e: java.lang.Exception) {
        }
        var checkedItem: DevelopItem? = null
        var presetList: MutableList<DevelopItem>? = null
        // Collects the preset items of the first SERVER group, in order; with no SERVER group,
        // result stays empty and no mode changes.
        for (mode in window.modes!!) {
            if (mode.type === ServerDevelopMode.GROUP_TYPE.SERVER) {
                presetList = ArrayList()
                for (item in mode.items) {
                    if (window.presetServerNames!!.contains(item.name)) presetList.add(item)
                }
                break
            }
        }
        val result: ArrayList<DevelopItem> = ArrayList()
        if (presetList != null) {
            // Inserting at a fixed index reverses the order, so the list is reversed first.
            // Example: presets A,B,C,D with fetched x,y give A,B,x,y,C,D; with fewer than two
            // presets, any insert throws.
            returnList.reverse()
            result.addAll(presetList)
            for (newItem in returnList) {
                result.add(presetList.size - 2, newItem)
            }
        }
        // When several entries match item's tag, the last one becomes checkedItem.
        for (newItem in result) {
            val item = this.item
            if (item != null && newItem.tag != null && newItem.tag == item.tag) {
                newItem.isChecked = item.isChecked
                checkedItem = newItem
            }
        }

        // Update modes
        for (mode in window.modes!!) {
            if (mode.type === ServerDevelopMode.GROUP_TYPE.SERVER) {
                // Each old item passes its state to the new entry with the same name; when
                // checkedItem exists, any other entry found checked is cleared at once, so only
                // checkedItem can stay on.
                for (old in mode.items) {
                    for (i in result) {
                        if (i.name == old.name) {
                            i.isChecked = old.isChecked
                        }
                        if (checkedItem != null && i.isChecked && i !== checkedItem) {
                            i.isChecked = false
                        }
                    }
                }
                mode.items = result
            }
        }
        // Every section is rebuilt, since container holds the views of all modes.
        window.container!!.removeAllViews()
        for (mode in window.modes!!) {
            window.addModeView(mode)
        }
    }

    init {
        this.item = item
        this.window = window
    }
}
