/*
 * Builds the navigation drawer item list from JSON and publishes it. onDrawerListReceived parses
 * the JSON into cachedItems, rebuilds the list through getDrawerItems, posts it to
 * drawerItemsLiveData and writes a config update. Until a cache exists, getDrawerItems parses
 * AppConfigManager's drawer list again on every call. When sweepstakes are shown, it inserts a
 * sweepstakes entry and drops the IDs in hiddenItemIds.
 */
package com.alnoro.jallator.workflow.pages.home.drawer

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.DrawerItemsUpdate
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.config.AppConfigManager
import com.zalrolix.config.PreferenceConfigHelper
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import org.json.JSONArray

object DrawerItemHelper {

    /**
     * Holds the last array passed to onDrawerListReceived and is overwritten even when that array
     * is null.
     */
    var drawerJson: JSONArray? = null
    /**
     * getDrawerItems reads this once into a local and copies it, so changes to a returned list
     * never alter the cache.
     */
    @Volatile
    var cachedItems: ArrayList<DrawerItem>? = null
    /**
     * These IDs are removed only in sweepstakes mode; "fp" is not among them, so it stays in the
     * list while still serving as an anchor.
     */
    val hiddenItemIds = arrayOf("pb", "pt", "gift", "fc", "ink", "pc", "fpa")
    @JvmField val drawerItemsLiveData = MutableLiveData<List<DrawerItem>>(emptyList())

    /**
     * Null input gives an empty list. Entries that are not objects, or that loadFromJson rejects
     * with an exception, are skipped. Every non-empty icon and tapped-icon URL is collected and
     * passed to MDResourceHelper for caching, even when none were found.
     */
    @JvmStatic fun parseDrawerItems(jsonArray: JSONArray?): ArrayList<DrawerItem> {
        val items = ArrayList<DrawerItem>()
        if (jsonArray == null) return items

        val cacheUrls = JSONArray()
        for (i in 0 until jsonArray.length()) {
            val itemJson = jsonArray.optJSONObject(i)
            if (itemJson != null) {
                try {
                    val drawerItem = DrawerItem.loadFromJson(itemJson)
                    items.add(drawerItem)
                    if (!TextUtils.isEmpty(drawerItem.iconUrl)) {
                        cacheUrls.put(drawerItem.iconUrl)
                    }
                    if (!TextUtils.isEmpty(drawerItem.tappedIconUrl)) {
                        cacheUrls.put(drawerItem.tappedIconUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        MDResourceHelper.getInstance()
        MDResourceHelper.cacheBannerUrls(cacheUrls)
        return items
    }

    /**
     * Searches the fully built list, so in sweepstakes mode it can find the sweepstakes entry but
     * none of the hidden IDs; the first match wins.
     */
    fun findDrawerItem(idKey: String): DrawerItem? {
        getDrawerItems().forEach { it ->
            if (idKey == it.itemId) {
                return it;
            }
        }
        return null
    }

    fun getDrawerItems(): ArrayList<DrawerItem> {
        val items = ArrayList<DrawerItem>()
        val cached = cachedItems
        if (cached != null) {
            items.addAll(cached)
        } else {
            try {
                val drawerList = AppConfigManager.getInstance().drawerList
                if (!TextUtils.isEmpty(drawerList)) {
                    items.addAll(parseDrawerItems(JSONArray(drawerList)))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        val result: ArrayList<DrawerItem>
        if (SweepstakesDrawerHelper.sweepstakeData.isShowSweepstakes) {
            Log.i("SweepstakesDrawer", "add DrawerItem SweepstakesDrawer")
            val sweepstakesDrawerItem = DrawerItem()
            sweepstakesDrawerItem.itemId = "SweepstakesDrawer"
            sweepstakesDrawerItem.type = "2"
            // The index lookups run on a snapshot taken before insertion, and each one takes the
            // first occurrence of its ID, or -1 when the ID is absent.
            val currentItems =
                items.toList()

            var jallaTorIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "fp") {
                    jallaTorIndex = i
                    break
                }
            }
            var printBookIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "pb") {
                    printBookIndex = i
                    break
                }
            }
            var photoTilesIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "pt") {
                    photoTilesIndex = i
                    break
                }
            }
            var canvasIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "fpa") {
                    canvasIndex = i
                    break
                }
            }
            var giftIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "gift") {
                    giftIndex = i
                    break
                }
            }
            var cardsIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "fc") {
                    cardsIndex = i
                    break
                }
            }
            var premiumCropIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "pc") {
                    premiumCropIndex = i
                    break
                }
            }
            var inkIndex = -1
            for (i in currentItems.indices) {
                if (currentItems[i].itemId == "ink") {
                    inkIndex = i
                    break
                }
            }
            // Earliest known entry that is not at the very top of the list
            var bestposition =
                listOf<Int>(
                    jallaTorIndex,
                    printBookIndex,
                    photoTilesIndex,
                    canvasIndex,
                    giftIndex,
                    cardsIndex,
                    premiumCropIndex,
                    inkIndex
                ).filter { it > 0 }.minOrNull() ?: -1

            // Index 0 and missing IDs are excluded, so the entry is never placed first. For
            // example, [fp, pb, gift, x] makes pb at 1 the minimum; insertion gives [fp,
            // SweepstakesDrawer, pb, gift, x], and filtering leaves [fp, SweepstakesDrawer, x].
            // With no qualifying anchor nothing is inserted, but the hidden IDs are still dropped.
            if (bestposition > 0) {
                items.add(bestposition, sweepstakesDrawerItem)
            }
            result = ArrayList()
            for (drawerItem in items) {
                if (!hiddenItemIds.contains(drawerItem.itemId)) {
                    result.add(drawerItem)
                }
            }
        } else {
            result = ArrayList(items)
        }
        // This runs in both branches and after the filtering, so anything it adds is not checked
        // against hiddenItemIds.
        Account.addFreePCUItemIfHave(result)
        return result
    }

    /**
     * A null array only clears drawerJson and leaves the cache, LiveData and config as they were.
     * Otherwise the cache is replaced before getDrawerItems runs, so the posted list reflects the
     * new items, and postValue allows calling from a background thread.
     */
    fun onDrawerListReceived(drawerJson: JSONArray?) {
        Log.i("DrawerItemHelper", "drawer List Ready")
        this.drawerJson = drawerJson
        drawerJson?.let {
            cachedItems = parseDrawerItems(it)
            val drawerItems = DrawerItemHelper.getDrawerItems();
            drawerItemsLiveData.postValue(drawerItems);

            val drawerItemsUpdate = DrawerItemsUpdate(it, 1);
            PreferenceConfigHelper.updateConfig(drawerItemsUpdate);
        }
    }

}
