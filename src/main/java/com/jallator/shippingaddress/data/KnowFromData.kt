/*
 * Turns a stored JSON array of "id=>caption" strings, with optional child options from a second
 * JSON object, into KnownFrom lists and caches them in two volatile fields: the full parsed list,
 * and a filtered list headed by a localized "999" placeholder. Loading runs on the IO executor
 * from initKnownFromList or setKnownFromListByJson, or on the calling thread from the getters when
 * their list looks empty. Referral choices and a first shipping address are saved in preferences
 * under keys scoped by country and user email, and the referral is sent as an Amplitude user
 * property once.
 */
package com.jallator.shippingaddress.data

import android.text.TextUtils

import com.jallator.shippingaddress.ShippingAddressConfiguration
import com.jallator.shippingaddress.entity.KnownFrom
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.wrenda.commonlibrary.data.AppDataStore
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.AppThreadPool
import com.zalrolix.fpie.R

import java.util.concurrent.CopyOnWriteArrayList
import java.util.stream.Collectors

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object KnowFromData {
    /**
     * Holds the filtered entries with the placeholder first; loadKnownFromList swaps in a new list
     * instead of editing this one, so a reader sees either the old or the new list.
     */
    @Volatile
    @JvmField
    var knownFromList = CopyOnWriteArrayList<KnownFrom>()
    /**
     * Every parsed entry, unfiltered and without the placeholder; used to map a referral id back
     * to its caption.
     */
    @Volatile
    @JvmField
    var knownFromListAll = CopyOnWriteArrayList<KnownFrom>()

    /**
     * Once true, setAmplitudeUserProperty returns at once, so the property is sent at most once
     * while this stays set.
     */
    @JvmField
    var amplitudeUserPropertySet = false

    // Entries look like "id=>caption" or "id=>caption=>flag"; children are looked up by id in childJson.
    @JvmStatic
    fun parseKnownFromList(childJson: String?, array: JSONArray): ArrayList<KnownFrom> {
        val list = ArrayList<KnownFrom>()
        var childObject: JSONObject? = null
        try {
            // Malformed child JSON is only logged; parsing then continues with no children
            // attached.
            if (!TextUtils.isEmpty(childJson)) {
                childObject = JSONObject(childJson)
            }
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        for (k in 0 until array.length()) {
            val rawItem = array.optString(k)
            val start = rawItem.indexOf("=>")
            val end = rawItem.lastIndexOf("=>")
            // Entries with no "=>" at all are dropped.
            if (start != -1) {
                // "12=>Friends" has one separator at index 2, so start equals end and it splits
                // into "12" and "Friends". "12=>Friends=>0" has separators at 2 and 11, giving
                // "12", "Friends" and flag "0", which sets verified to false; any other flag,
                // compared case-insensitively, sets it true.
                val item = if (start == end) {
                    KnownFrom(
                        rawItem.substring(0, start),
                        rawItem.substring(start + 2)
                    )
                } else {
                    KnownFrom(
                        rawItem.substring(0, start),
                        rawItem.substring(start + 2, end)
                    ).apply {
                        verified = !rawItem.substring(end + 2).equals("0", ignoreCase = true)
                    }
                }
                // Children are looked up by the entry's label; each child needs a non-empty ref_id
                // and caption, and real_caption goes into source. items is set whenever the array
                // is non-empty, even if every child was rejected, which leaves an empty list.
                if (childObject != null && childObject.length() != 0) {
                    try {
                        val cArray = childObject.optJSONArray(item.label)
                        if (cArray != null && cArray.length() != 0) {
                            val temp = ArrayList<KnownFrom>()
                            for (j in 0 until cArray.length()) {
                                val o = cArray.optJSONObject(j)
                                if (o != null) {
                                    val refId = o.optString("ref_id")
                                    val caption = o.optString("caption")
                                    val realCaption = o.optString("real_caption")
                                    if (!TextUtils.isEmpty(refId) && !TextUtils.isEmpty(caption)) {
                                        val item = KnownFrom().apply {
                                            label = refId
                                            value = caption
                                            source = realCaption
                                        }
                                        temp.add(item)
                                    }
                                }
                            }
                            item.items = temp
                        }
                    } catch (e: Exception) {
                        // A failure here loses only this entry's children; the entry itself is
                        // still added.
                        LoggerUtil.logException(e)
                    }
                }
                list.add(item)
            }
        }
        return list
    }

    @JvmStatic
    fun loadKnownFromList() {
        // Nothing changes when no list JSON is stored, parsing finds no valid entries, or the JSON
        // is invalid; the cached lists keep their old content.
        val json = AppDataStore.getInstance().getValue("", "knownFromListJson") as String?
        if (TextUtils.isEmpty(json)) {
            return
        }

        val json2 = AppDataStore.getInstance().getValue("", "knownFromChildJson") as String?

        try {
            val jsonArray = JSONArray(json)
            val list = parseKnownFromList(json2, jsonArray)
            if (list.isEmpty()) {
                return
            }
            val listAll = CopyOnWriteArrayList<KnownFrom>(list)
            // listAll keeps every entry; list2 keeps only those ItemFilter(0) accepts and then
            // gets the placeholder "999" with localized text at index 0.
            val list2 = list.stream().filter(ItemFilter(0)).collect(Collectors.toList())

            val defaultValue = Localize.getString(R.string.shippingaddress_how_find_us)
            list2.add(0, KnownFrom("999", defaultValue))

            val list3 = CopyOnWriteArrayList<KnownFrom>(list2)

            // Both fields are assigned only after every earlier step has succeeded.
            knownFromListAll = listAll
            knownFromList = list3
        } catch (jsonException: JSONException) {
            LoggerUtil.logException(jsonException)
        }
    }

    @JvmStatic
    fun getKnownFromList(): List<KnownFrom> {
        // Fewer than two entries means at most the placeholder, so a reload is tried on the
        // calling thread before returning.
        if (knownFromList.size < 2) {
            loadKnownFromList()
        }
        return knownFromList
    }

    @JvmStatic
    fun getKnownFromListALL(): List<KnownFrom> {
        // Reloads on the calling thread while nothing has been loaded yet.
        if (knownFromListAll.isEmpty()) {
            loadKnownFromList()
        }
        return knownFromListAll
    }

    /**
     * Null when nothing has been saved for the current country and user.
     */
    @JvmStatic
    val referral: String?
        get() = PersistData.instance().prefs.getString(key("shippingAddress_reference"), null)

    // Referral "others"
    @JvmStatic
    val referralOther: String?
        get() = PersistData.instance().prefs.getString(key("shippingAddress_referralOther"), null)

    @JvmStatic
    fun setAmplitudeUserProperty(referredFrom: String?) {
        var referredFrom = referredFrom
        // Empty input leaves the flag unset, so a later call can still send the property. The id
        // is replaced by the value of the first entry in the full list whose label matches; with
        // no match the raw id is sent.
        if (amplitudeUserPropertySet || TextUtils.isEmpty(referredFrom)) {
            return
        }
        for (knownFrom in getKnownFromListALL()) {
            if (knownFrom.label == referredFrom) {
                referredFrom = knownFrom.value
                break
            }
        }
        AmplitudeEventHelper.setUserProperty("ReferredFrom", referredFrom)
        amplitudeUserPropertySet = true
    }

    @JvmStatic
    fun setKnownFromListByJson(array: JSONArray?, childJson: JSONObject?) {
        // A null array is ignored; a null childJson is stored as an empty string, which
        // parseKnownFromList treats as no children. The lists update later on the IO executor, not
        // by the time this returns.
        if (array == null) {
            return
        }
        AppThreadPool.getInstance().ioExecutor.execute {
            // Stored where loadKnownFromList reads them, then loaded from there.
            AppDataStore.getInstance().putValue(array.toString(), "knownFromListJson")
            AppDataStore.getInstance().putValue(childJson?.toString() ?: "", "knownFromChildJson")
            loadKnownFromList()
        }
    }

    @JvmStatic
    fun showKnowFromUs(): Boolean {
        // True only when the list has more than one entry and the saved referral is empty, "-1",
        // "0" or "999", or is "8" with no saved other text; "8" with other text saved gives false.
        // With one or no entries it gives false and tracks a knownFromListEmpty event with no
        // parameters.
        val fromList = getKnownFromList()
        if (fromList.size > 1) {
            val referral = referral
            val knownFromNull = (TextUtils.isEmpty(referral) ||
                referral == "-1" || referral == "0"
                || referral == "999") ||
                ("8" == referral && TextUtils.isEmpty(referralOther))
            return knownFromNull
        } else {
            val map = HashMap<String, Any>()
            TrackRepository.trackClientEventWithParams("knownFromListEmpty", map, null)
        }
        return false
    }

    @JvmStatic
    val savedFirstAddress: ShippingAddress?
        get() {
            // Parsed with the current user email, and inmate is cleared before returning;
            // unparsable JSON is logged and gives null, as does nothing saved.
            val key = key("shippingAddress_firstAddress")
            val json = PersistData.instance().prefs.getString(key, null)
            if (json != null) {
                try {
                    val shippingAddress = ShippingAddress.obtain(ShippingAddressConfiguration.getUserEmail(), JSONObject(json))
                    shippingAddress.inmate = null
                    return shippingAddress
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            return null
        }

    /**
     * Builds original + "_" + country + "_" + user email, so every saved value is scoped to the
     * current country and user; switching either one reads a separate entry.
     */
    private fun key(original: String): String {
        return original + "_" + Localize.getCountry() + "_" + ShippingAddressConfiguration.getUserEmail()
    }

    @JvmStatic
    fun saveUserFirstAddress(address: ShippingAddress) {
        // Saved as the address's jsonExport() output, which savedFirstAddress parses back.
        PersistData.instance()
            .putString(key("shippingAddress_firstAddress"), address.jsonExport().toString())
    }

    @JvmStatic
    fun saveReferral(referral: String?) {
        PersistData.instance().putString(key("shippingAddress_reference"), referral)
    }

    @JvmStatic
    fun saveReferralOther(referralOther: String?) {
        PersistData.instance().putString(key("shippingAddress_referralOther"), referralOther)
    }

    @JvmStatic
    fun initKnownFromList() {
        // Loads off the calling thread; until it finishes, the lists keep whatever they held
        // before.
        AppThreadPool.getInstance().ioExecutor.execute { loadKnownFromList() }
    }

    @JvmStatic
    fun isCountryHasKnownFrom(): Boolean = (Localize.isUS() || Localize.isUK() || Localize.isCA())
}
